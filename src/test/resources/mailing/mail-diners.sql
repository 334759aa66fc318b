-- Diners of the mail tests (the test's transaction rolls them back). Meal 9100 is approved for
-- each of the next 14 days, so every day of next week has it whatever the first day of the week:
-- 7101 ordered it every day, 7103 every other day, 7102 never.
-- 7102 has a balance of 0 under a 100 threshold, 7103 a balance of 150.
INSERT INTO tkategorie (Kategorie_Id, KategorieTxt) VALUES (91, 'Zaměstnanci');
INSERT INTO tstravnicistat (Stravnik_Id, StravnikLoginName, StravnikPassword, kreditSend) VALUES
    (7101, 'objednany', '', NULL),
    (7102, 'bezobjednavek', '', 100),
    (7103, 'novak', 'stare', 100),
    (7104, '', '', NULL);
INSERT INTO tstravnici (Stravnici_Id, Stravnik_Id, StravnikJmeno, StravnikPrijmeni, StravnikEmail, Kategorie_Id, PlatnostOd) VALUES
    (7201, 7101, 'Adam', 'Objednaný', 'objednany@jidelna.test', 91, CURDATE() - INTERVAL 1 YEAR),
    (7202, 7102, 'Bára', 'Bez Objednávek', 'bezobjednavek@jidelna.test', 91, CURDATE() - INTERVAL 1 YEAR),
    (7203, 7103, 'Jan', 'Novák', 'novak@jidelna.test', 91, CURDATE() - INTERVAL 1 YEAR),
    (7204, 7104, 'Eva', 'Bez Loginu', 'bezloginu@jidelna.test', 91, CURDATE() - INTERVAL 1 YEAR);
INSERT INTO ic_userpreferences (stravnik_id, settingKey, settingValue) VALUES
    (7101, 'historyReport', 'true'), (7101, 'noOrdersMailing', 'true'), (7101, 'noAnyOrdersMailing', 'true'),
    (7102, 'noOrdersMailing', 'true'), (7102, 'noAnyOrdersMailing', 'true'), (7102, 'noEnoughCredit', 'true'),
    (7103, 'noOrdersMailing', 'true'), (7103, 'noAnyOrdersMailing', 'true'), (7103, 'noEnoughCredit', 'true');

INSERT INTO tchody (Chod_Id, ChodTxt) VALUES (9100, 'Oběd');
INSERT INTO tcenik (Chod_Id, Kategorie_Id, PlatnostCenyOd, Cena1VcetneDPH) VALUES (9100, 91, CURDATE() - INTERVAL 1 YEAR, 50);
INSERT INTO rtr_sablony (variant, id_misto, id_kategorie, platiOd, platiDo, objednatdo, zrusitdo) VALUES
    (9100, 1, 0, CURDATE() - INTERVAL 1 YEAR, CURDATE() + INTERVAL 1 YEAR, '10:00', '10:00');
INSERT INTO jidlo (cid, datum, id_misto, schvaleno) SELECT 9100, CURDATE() + INTERVAL seq DAY, 1, 1 FROM seq_1_to_14;
INSERT INTO tobjednavky (Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, KusuC1)
    SELECT 7101, 1, CURDATE() + INTERVAL seq DAY, 9100, 1, 1 FROM seq_1_to_14;
INSERT INTO tobjednavky (Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, KusuC1)
    SELECT 7103, 1, CURDATE() + INTERVAL seq DAY, 9100, 1, 1 FROM seq_1_to_14 WHERE seq % 2 = 1;
INSERT INTO tplatby (Stravnik_Id, Castka, DatumPlatby, ZpusobPlatby_Id, DruhPlatby_Id) VALUES (7103, 500, CURDATE(), 1, 1);

INSERT INTO dodavatel (provozovna, nazev, pracovnik, telefon, email) VALUES (1, 'Jídelna U Nádraží', 'Jana Vedoucí', '555 123 456', 'jidelna@jidelna.test');
INSERT INTO ic_sendmail_content (content_id, subject, content) VALUES (9100, 'Uzavírka', 'Jídelna bude v pátek zavřena.');
-- Requests made a minute ago: a general mail for 7102, sign-in data for 7103 and 7104 (no login).
INSERT INTO ic_sendmail_request (stravnik_id, template_id, content_id, dateCreated, dateRequestSend) VALUES
    (7102, 6, 9100, NOW(), NOW() - INTERVAL 1 MINUTE),
    (7103, 4, NULL, NOW(), NOW() - INTERVAL 1 MINUTE),
    (7104, 4, NULL, NOW(), NOW() - INTERVAL 1 MINUTE);
