-- Test data of the data-layer tests, loaded after canteen-cleanup.sql before each test, so every
-- test starts from the same state. Days are relative to today.
INSERT INTO dodavatel (provozovna, nazev, ulice, obec, psc, predcisli, cislo_uctu, kod_banky)
VALUES (1, 'Jídelna Test', 'Hlavní 1', 'Brno', '60200', '19', '123456', '0100');

-- Serving place 1 shows its menu before sign-in, 3 is barred for diner 1001.
INSERT INTO tvydejny (Vydejna_Id, VydejnaTxt, verejna, showBeforeLogin) VALUES
    (1, 'Hlavní', 1, 1), (2, 'Druhá', 1, 0), (3, 'Třetí', 1, 0), (4, 'Interní', 0, 0);
INSERT INTO tzakvyd (Stravnik_Id, Vydejna_Id) VALUES (1001, 3);

-- At most 2 subsidised pieces a day.
INSERT INTO tkategorie (Kategorie_Id, KategorieTxt, pocetdot) VALUES (1, 'Zaměstnanci', 2);
INSERT INTO ttypychodu (TypChodu_Id, TypChoduTxt) VALUES (1, 'Oběd'), (2, 'Polévka'), (3, 'Snídaně');
INSERT INTO tchody (Chod_Id, ChodTxt, TypChodu, SymbolTerminalu, PoradiChodu) VALUES
    (10, 'Oběd 1', 1, 'O', 1), (11, 'Oběd 2', 1, 'O', 2), (20, 'Polévka', 2, 'PO', 3), (30, 'Snídaně', 3, 'S', 4);

-- Lunches are subsidised: 50 for the first piece of the type a day, 80 beyond.
INSERT INTO tcenik (Chod_Id, Kategorie_Id, PlatnostCenyOd, Cena1VcetneDPH, Cena2VcetneDPH, DotChod, PocetKusuDo) VALUES
    (10, 1, '2000-01-01', 50, 80, 1, 1), (11, 1, '2000-01-01', 50, 80, 1, 1),
    (20, 1, '2000-01-01', 10, 10, 0, NULL), (30, 1, '2000-01-01', 30, 30, 0, NULL);

INSERT INTO jidlo (cid, datum, id_misto, str, schvaleno, jidel_max) VALUES
    (10, CURDATE() + INTERVAL 7 DAY, 1, 'Polévka hovězí; Svíčková, knedlík', 1, 100),
    (11, CURDATE() + INTERVAL 7 DAY, 1, 'Guláš', 1, 100),
    (20, CURDATE() + INTERVAL 7 DAY, 1, 'Polévka hovězí', 1, 100),
    (10, CURDATE() + INTERVAL 7 DAY, 2, 'Polévka hovězí; Svíčková, knedlík', 1, 100),
    (10, CURDATE() + INTERVAL 8 DAY, 1, 'Řízek', 1, 100),
    (10, CURDATE() - INTERVAL 1 DAY, 1, 'Řízek', 1, 100);

-- Order until 12:00 the working day before, up to 3 pieces of a lunch; the soup goes with lunch 10.
INSERT INTO rtr_relace (relace_id, hlavni_chod_id, zavisly_chod_id, automat, chody_cnt) VALUES (1, 10, 20, '1', 1);
INSERT INTO rtr_sablony (variant, id_misto, id_kategorie, platiOd, platiDo, relace_id, maxKusu, hromadne,
        daysObjednat, daysZrusit, objednatdo, zrusitdo, burzaDo, burzaVydejnaDo) VALUES
    (10, 1, 0, '2000-01-01', '2099-12-31', NULL, 3, 1, 1, 1, '12:00', '12:00', '10:00', '11:00'),
    (11, 1, 0, '2000-01-01', '2099-12-31', NULL, 3, 1, 1, 1, '12:00', '12:00', '10:00', '11:00'),
    (20, 1, 0, '2000-01-01', '2099-12-31', 1, 1, 0, 1, 1, '12:00', '12:00', '10:00', '11:00'),
    (10, 2, 0, '2000-01-01', '2099-12-31', NULL, 3, 1, 1, 1, '12:00', '12:00', '10:00', '11:00');

-- Diners: 1001 with 450 of credit, 1002 without credit, 1003 with a bad address, 1004 no longer valid.
INSERT INTO tstravnici (Stravnici_Id, Stravnik_Id, StravnikCis, EvCis, StravnikJmeno, StravnikPrijmeni, StravnikEmail,
        Kategorie_Id, PlatnostOd, PlatnostDo, SimulaceKr) VALUES
    (101, 1001, 'N1', 'E1', 'Jan', 'Novák', 'novak@example.com', 1, '2000-01-01', NULL, 1),
    (102, 1002, 'S2', 'E2', 'Eva', 'Svobodová', 'svobodova@example.com', 1, '2000-01-01', NULL, 1),
    (103, 1003, 'D3', 'E3', 'Petr', 'Dvořák', 'not-an-address', 1, '2000-01-01', NULL, 1),
    (104, 1004, 'X4', 'E4', 'Karel', 'Starý', 'stary@example.com', 1, '2000-01-01', '2001-01-01', 1);
INSERT INTO tstravnicistat (Stravnik_Id, StravnikLoginName, StravnikPassword, defaultVydejna, kreditSend) VALUES
    (1001, 'novak', 'x', 1, 1000), (1002, 'svobodova', 'x', 1, NULL), (1003, 'dvorak', 'x', 1, NULL), (1004, 'stary', 'x', 1, NULL);

INSERT INTO tplatby (Stravnik_Id, Castka, DatumPlatby, ZpusobPlatby_Id, DruhPlatby_Id) VALUES
    (1001, 500, CURDATE() - INTERVAL 1 MONTH, 2, 1);
INSERT INTO tobjednavky (Objednavka_Id, Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, KusuC1, Platne, ZdrojObj_Id) VALUES
    (500, 1001, 1, CURDATE() - INTERVAL 1 MONTH, 10, 1, 1, 1, 3),
    (501, 1002, 1, CURDATE() + INTERVAL 7 DAY, 11, 1, 1, 1, 3);

-- Stored balances and meal counts of last month.
INSERT INTO pavzust (oscis, obdobi, zustatek, jine) VALUES (1001, DATE_FORMAT(CURDATE() - INTERVAL 1 MONTH, '%Y%m'), 120, 5);
INSERT INTO pavpoctyobj (oscis, obdobi, O, S, V, DS, SV) VALUES (1001, DATE_FORMAT(CURDATE() - INTERVAL 1 MONTH, '%Y%m'), 3, 1, 0, 0, 0);

-- Messages: 1 to everybody, 2 to 1001 and blocking until confirmed, 3 to 1002, 4 not yet shown, 5 expired.
INSERT INTO ic_messages (message_id, stravnik_id, messageType, message, showFrom, showTill) VALUES
    (1, NULL, 1, 'Zavřeno v pátek', NOW() - INTERVAL 2 DAY, NULL),
    (2, 1001, 3, 'Doplaťte stravné', NOW() - INTERVAL 1 DAY, NOW() + INTERVAL 5 DAY),
    (3, 1002, 1, 'Pro Evu', NOW() - INTERVAL 1 DAY, NULL),
    (4, NULL, 1, 'Příště', NOW() + INTERVAL 1 DAY, NULL),
    (5, NULL, 1, 'Staré', NOW() - INTERVAL 9 DAY, NOW() - INTERVAL 1 DAY);

-- Mail: 1001 wants the history report and a warning below 1000 of credit, 1002 a warning of no orders.
INSERT INTO ic_userpreferences (stravnik_id, settingKey, settingValue) VALUES
    (1001, 'historyReport', 'true'), (1001, 'noEnoughCredit', 'true'),
    (1002, 'noOrdersMailing', 'true'), (1002, 'noAnyOrdersMailing', 'true'), (1002, 'historyReport', 'false');
INSERT INTO ic_sendmail_content (content_id, subject, content) VALUES (1, 'Provoz', 'Zavřeno v pátek');
INSERT INTO ic_sendmail_request (request_id, stravnik_id, template_id, content_id, dateCreated, dateRequestSend, result) VALUES
    (1, 1001, 6, 1, NOW() - INTERVAL 1 HOUR, NOW() - INTERVAL 1 HOUR, 0),
    (2, 1003, 6, 1, NOW() - INTERVAL 1 HOUR, NOW() - INTERVAL 1 HOUR, 0),
    (3, 1002, 6, 1, NOW() - INTERVAL 1 HOUR, NOW() - INTERVAL 1 HOUR, 1),
    (4, 1001, 4, NULL, NOW() - INTERVAL 1 HOUR, NOW() - INTERVAL 1 HOUR, 0),
    (5, 1004, 4, NULL, NOW() - INTERVAL 1 HOUR, NOW() - INTERVAL 1 HOUR, 0),
    (6, 1002, 4, NULL, NOW() - INTERVAL 1 HOUR, NOW() + INTERVAL 1 HOUR, 0);
