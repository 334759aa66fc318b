-- Stand-in for the canteen's back-office system: the demo data that system would otherwise have
-- put in the database (canteen, serving places, categories, meals, prices, order templates,
-- menus, diners with credit, settings, messages). Load it after the schema:
--     bin/db canteen stubs/demo-data.sql
-- Dates are computed from CURDATE() at load time: approved menus run from Monday of last week to
-- Friday of next week, past orders lie in last week, one open order in next week.
--
-- Demo diners (login / password, Stravnik_Id / Stravnici_Id):
--     novak     / novak-heslo      101 / 1   Jan Novák, employee, Hlavní jídelna, credit 458 Kč
--     svoboda   / svoboda-heslo    102 / 2   Petr Svoboda, pupil, Hlavní jídelna (Výdejna Sever
--                                            not allowed), credit 40 Kč: one more lunch, then too little
--     dvorakova / dvorakova-heslo  103 / 3   Marie Dvořáková, employee, Výdejna Sever, credit 310 Kč,
--                                            role ROLE_ADMIN (the /admin endpoints)
-- Passwords are stored as BCrypt hashes (password.encoder BCrypt).

-- The canteen (GlobalCanteenServiceImpl.getInfoOnJidelna reads the row with provozovna = 1).
INSERT INTO dodavatel (id, provozovna, nazev, ulice, obec, psc, ico, dico, nazev_banky, predcisli,
                       cislo_uctu, kod_banky, pracovnik, telefon, email) VALUES
    (1, 1, 'Školní jídelna Demo', 'Školní 12', 'Praha 4', '140 00', '12345678', 'CZ12345678',
     'Demo banka', '19', '123456789', '0800', 'Jana Vedoucí', '+420 222 333 444', 'jidelna@example.com');

-- Serving places: both public and shown before sign-in (the public menu on the login page).
INSERT INTO tvydejny (Vydejna_Id, VydejnaTxt, verejna, showBeforeLogin) VALUES
    (1, 'Hlavní jídelna', 1, 1),
    (2, 'Výdejna Sever', 1, 1);

-- Diner categories; velikostPorce 0 = any portion size (burza), pocetdot is used only with
-- subsidised prices (DotChod = 1), which the demo does not use.
INSERT INTO tkategorie (Kategorie_Id, KategorieTxt, velikostPorce, pocetdot) VALUES
    (1, 'Žáci', 0, NULL),
    (2, 'Zaměstnanci', 0, NULL),
    (3, 'Cizí strávníci', 0, NULL);

-- Meal types and meals: two lunches of one type (a diner has one of them) and a soup of its own
-- type. SymbolTerminalu 'O' counts the lunches in pavpoctyobj.
INSERT INTO ttypychodu (TypChodu_Id, TypChoduTxt) VALUES
    (1, 'Oběd'),
    (2, 'Polévka');

INSERT INTO tchody (Chod_Id, ChodTxt, TypChodu, SkupChodu_Id, SymbolTerminalu, ZobrazitChod, PoradiChodu) VALUES
    (1, 'Oběd 1', 1, NULL, 'O', 1, 2),
    (2, 'Oběd 2', 1, NULL, 'O', 1, 3),
    (3, 'Polévka', 2, NULL, 'P', 1, 1);

INSERT INTO tchody_lang (id_chod, language, text) VALUES
    (1, 'en', 'Lunch 1'),
    (2, 'en', 'Lunch 2'),
    (3, 'en', 'Soup');

-- Prices per meal and category. Cena1 = Cena2 and DotChod = 0: getCenaChodu prices by Cena2,
-- the balance (useDonation off) by Cena1, so both agree.
INSERT INTO tcenik (Chod_Id, Kategorie_Id, PlatnostCenyOd, PlatnostCenyDo, Cena1VcetneDPH, Cena2VcetneDPH, DotChod, PocetKusuDo) VALUES
    (1, 1, '2020-01-01', NULL, 32, 32, 0, NULL),
    (2, 1, '2020-01-01', NULL, 32, 32, 0, NULL),
    (3, 1, '2020-01-01', NULL, 8, 8, 0, NULL),
    (1, 2, '2020-01-01', NULL, 45, 45, 0, NULL),
    (2, 2, '2020-01-01', NULL, 45, 45, 0, NULL),
    (3, 2, '2020-01-01', NULL, 12, 12, 0, NULL),
    (1, 3, '2020-01-01', NULL, 95, 95, 0, NULL),
    (2, 3, '2020-01-01', NULL, 95, 95, 0, NULL),
    (3, 3, '2020-01-01', NULL, 20, 20, 0, NULL);

-- Order templates, one per meal and serving place, for every category (id_kategorie 0: the burza
-- queries match 0, not NULL) and with an end date (getFirstAllowedMealIds and the burza compare
-- platiDo). Order and cancel until 10:00 on the day itself; lunches up to 3 pieces (+1/-1, set
-- count), the soup one piece. The exchange takes today's meals until 13:00 (13:30 at the own
-- serving place).
INSERT INTO rtr_sablony (variant, id_misto, id_kategorie, platiOd, platiDo, dayOfWeek, priority, relace_id,
                         maxKusu, hromadne, daysObjednat, daysZrusit, absoluteLimitObjednat, absoluteLimitZrusit,
                         objednatdo, zrusitdo, objednatdodisplay, zrusitdodisplay, vydejoddisplay, vydejdodisplay,
                         vydejDo, burzaod, burzado, burzaVydejnaDo)
SELECT c.Chod_Id, v.Vydejna_Id, 0, '2020-01-01', '2099-12-31', NULL, 0, NULL,
       IF(c.TypChodu = 1, 3, 1), IF(c.TypChodu = 1, 1, 0), 0, 0, 0, 0,
       '10:00:00', '10:00:00', '10:00:00', '10:00:00', '11:00:00', '14:00:00',
       '14:00:00', '00:00:00', '13:00:00', '13:30:00'
  FROM tchody c CROSS JOIN tvydejny v
 ORDER BY v.Vydejna_Id, c.Chod_Id;

-- Menus -------------------------------------------------------------------------------------

SET @start = CURDATE() - INTERVAL (WEEKDAY(CURDATE()) + 7) DAY;

-- The working days from Monday of last week to Friday of next week; k picks the day's menu.
CREATE TEMPORARY TABLE demo_day AS
WITH RECURSIVE n AS (SELECT 0 AS n UNION ALL SELECT n + 1 FROM n WHERE n < 18)
SELECT n, @start + INTERVAL n DAY AS datum, (FLOOR(n / 7) * 5 + n MOD 7) MOD 10 AS k
  FROM n
 WHERE n MOD 7 < 5;

-- Ten day menus; the allergen numbers of a dish (EU list in alergeny) close its text in brackets.
CREATE TEMPORARY TABLE demo_menu (
    k INT NOT NULL PRIMARY KEY,
    soup VARCHAR(100), soup_alg VARCHAR(20),
    main1 VARCHAR(100), main1_alg VARCHAR(20),
    main2 VARCHAR(100), main2_alg VARCHAR(20)
);

INSERT INTO demo_menu VALUES
    (0, 'Hovězí vývar s nudlemi', '1,3,9', 'Svíčková na smetaně, houskový knedlík', '1,3,7,9,10', 'Zeleninové rizoto se sýrem', '7,9'),
    (1, 'Bramboračka', '1,9', 'Kuřecí řízek, bramborová kaše', '1,3,7', 'Špagety s rajčatovou omáčkou', '1'),
    (2, 'Čočková polévka', '1', 'Vepřová pečeně, zelí, bramborový knedlík', '1,3', 'Smažený sýr, vařené brambory, tatarská omáčka', '1,3,7,10'),
    (3, 'Rajská polévka s rýží', '', 'Hovězí guláš, těstoviny', '1', 'Pečené kuřecí stehno, dušená rýže', ''),
    (4, 'Zeleninová polévka', '9', 'Rybí filé na másle, bramborová kaše', '4,7', 'Ovocné knedlíky s tvarohem', '1,3,7'),
    (5, 'Gulášová polévka', '1', 'Kuřecí nudličky na kari, rýže', '7', 'Bramboráky se zelným salátem', '1,3'),
    (6, 'Hrachová polévka', '', 'Sekaná pečeně, bramborová kaše', '1,3,7', 'Těstovinový salát s tuňákem', '1,3,4,10'),
    (7, 'Kulajda', '3,7', 'Vepřový řízek, bramborový salát', '1,3,10', 'Dušená zelenina s bulgurem', '1,9'),
    (8, 'Kuřecí vývar s kapáním', '1,3,9', 'Znojemská pečeně, rýže', '1', 'Palačinky s marmeládou', '1,3,7'),
    (9, 'Fazolová polévka', '', 'Hovězí na houbách, knedlík', '1,3,7', 'Krupicová kaše s kakaem', '1,7');

-- Recipes of the dishes (ids 100+k soup, 200+k lunch 1, 300+k lunch 2), named per day.
INSERT INTO recepty (id, datum, nazev)
SELECT 100 + m.k, d.datum, m.soup FROM demo_day d JOIN demo_menu m ON m.k = d.k
UNION ALL
SELECT 200 + m.k, d.datum, m.main1 FROM demo_day d JOIN demo_menu m ON m.k = d.k
UNION ALL
SELECT 300 + m.k, d.datum, m.main2 FROM demo_day d JOIN demo_menu m ON m.k = d.k;

-- Approved menus at both serving places: the soup and two lunches a day, each named by its text
-- and its recipe (r0); jidel_max caps the pieces per day and place.
INSERT INTO jidlo (cid, datum, id_misto, str, schvaleno, jidel_max, r0)
SELECT c.Chod_Id, d.datum, v.Vydejna_Id,
       CASE c.Chod_Id
           WHEN 3 THEN CONCAT(m.soup, IF(m.soup_alg = '', '', CONCAT(' (', m.soup_alg, ')')))
           WHEN 1 THEN CONCAT(m.main1, IF(m.main1_alg = '', '', CONCAT(' (', m.main1_alg, ')')))
           ELSE CONCAT(m.main2, IF(m.main2_alg = '', '', CONCAT(' (', m.main2_alg, ')')))
       END,
       1, IF(v.Vydejna_Id = 1, 120, 40),
       CASE c.Chod_Id WHEN 3 THEN 100 + m.k WHEN 1 THEN 200 + m.k ELSE 300 + m.k END
  FROM demo_day d
  JOIN demo_menu m ON m.k = d.k
  CROSS JOIN tchody c
  CROSS JOIN tvydejny v
 ORDER BY d.datum, v.Vydejna_Id, c.PoradiChodu;

-- Diners ------------------------------------------------------------------------------------

-- Chips for the terminal sign-in (CipStav 0 = active).
INSERT INTO tcipy (Cip_Id, CipKod, CipStav) VALUES
    (1, '00A10101', 0),
    (2, '00A10102', 0),
    (3, '00A10103', 0);

INSERT INTO tstravnicistat (Stravnik_Id, StravnikLoginName, StravnikPassword, accountLocked, defaultVydejna,
                            saveVydejna, specialniPravidlo, locale, homePage, role) VALUES
    (101, 'novak', '$2a$10$nSyStxfjyDN1B6dmfpg3xebZ2c1coFLOeRI.hTLejtcFcZbe4MqRS', 0, 1, 0, 0, 'cs', NULL, 'ROLE_USER'),
    (102, 'svoboda', '$2a$10$hZVLVaV8qYj4rBJOiUJ5SOKYWjtJy.Asw04lTd88y.bYxKuaO4qdi', 0, 1, 0, 0, 'cs', NULL, 'ROLE_USER'),
    (103, 'dvorakova', '$2a$10$21AaVH1z89u4aYgYXNCKouLdc3lhobap843MPOYmfcLU.Y91Llda2', 0, 2, 0, 0, 'cs', NULL, 'ROLE_ADMIN');

-- One open-ended validity record each (Stravnici_Id 1-3).
INSERT INTO tstravnici (Stravnici_Id, Stravnik_Id, StravnikCis, EvCis, StravnikJmeno, StravnikPrijmeni, StravnikEmail,
                        StravnikGSM, StravnikVarSymbol, Kategorie_Id, PlatnostOd, PlatnostDo, SimulaceKr, LimitKr,
                        Hromadny, FixVyd, Cip_Id, cafeteria) VALUES
    (1, 101, '1001', '1001', 'Jan', 'Novák', 'jan.novak@example.com', '+420601000101', '101', 2, '2020-09-01', NULL, 0, 0, 0, 0, 1, 0),
    (2, 102, '1002', '1002', 'Petr', 'Svoboda', 'petr.svoboda@example.com', '+420601000102', '102', 1, '2020-09-01', NULL, 0, 0, 0, 0, 2, 0),
    (3, 103, '1003', '1003', 'Marie', 'Dvořáková', 'marie.dvorakova@example.com', '+420601000103', '103', 2, '2020-09-01', NULL, 0, 0, 0, 0, 3, 0);

-- The pupil may not use Výdejna Sever (change of serving place and burza skip it for him).
INSERT INTO tzakvyd (Stravnik_Id, Vydejna_Id) VALUES
    (102, 2);

-- The pupil marked milk among his allergens (highlighted in the menus).
INSERT INTO talergstr (stravnik_id, alergeny_id) VALUES
    (102, 7);

-- Credit: payments of kind 1 (meals) by cash (1) or bank transfer (2).
INSERT INTO tplatby (Stravnik_Id, Castka, DatumPlatby, DatPl, ZpusobPlatby_Id, DruhPlatby_Id, Poznamka) VALUES
    (101, 500, @start - INTERVAL 10 DAY, @start - INTERVAL 10 DAY, 2, 1, 'Vklad na účet'),
    (101, 300, @start + INTERVAL 7 DAY, @start + INTERVAL 7 DAY, 1, 1, 'Vklad v hotovosti'),
    (102, 200, @start - INTERVAL 3 DAY, @start - INTERVAL 3 DAY, 1, 1, 'Vklad v hotovosti'),
    (103, 400, @start - INTERVAL 10 DAY, @start - INTERVAL 10 DAY, 2, 1, 'Vklad na účet');

-- Orders (n = day from Monday of last week): last week's meals (served), and an open order for
-- Monday of next week. Ordered on the web (source 3) the day before; KusuC2 carries the pieces as
-- DonationFunction sets them without subsidy.
CREATE TEMPORARY TABLE demo_order (stravnik INT, vydejna INT, chod INT, n INT);
INSERT INTO demo_order VALUES
    (101, 1, 1, 0), (101, 1, 1, 1), (101, 1, 1, 2), (101, 1, 1, 3), (101, 1, 1, 4),
    (101, 1, 3, 0), (101, 1, 3, 1), (101, 1, 3, 2), (101, 1, 3, 3), (101, 1, 3, 4),
    (102, 1, 2, 0), (102, 1, 2, 1), (102, 1, 2, 2), (102, 1, 2, 3), (102, 1, 2, 4),
    (103, 2, 1, 0), (103, 2, 1, 2),
    (101, 1, 2, 14), (101, 1, 3, 14);

INSERT INTO tobjednavky (Stravnik_Id, Jidelna_Id, Vydejna_Id, Datum, Chod_Id, Kusu, KusuC1, KusuC2, VydanoKusu,
                         Platne, ZdrojObj_Id, CasObj, DatumObj)
SELECT o.stravnik, 0, o.vydejna, d.datum, o.chod, 1, 0, 1, IF(d.n < 7, 1, 0), 1, 3, '09:15:00', d.datum - INTERVAL 1 DAY
  FROM demo_order o
  JOIN demo_day d ON d.n = o.n
 ORDER BY d.datum, o.stravnik, o.chod;

-- Balances and lunch counts of the two closed months before this one, as the back office keeps
-- them (obdobi "yyyyMM"; zustatek = balance at the end of the month).
INSERT INTO pavzust (oscis, obdobi, zustatek, jine)
SELECT s.Stravnik_Id, DATE_FORMAT(m.last_day, '%Y%m'),
       IFNULL((SELECT SUM(p.Castka) FROM tplatby p WHERE p.Stravnik_Id = s.Stravnik_Id AND p.DatumPlatby <= m.last_day), 0)
           - getpredpis(s.Stravnik_Id, FALSE, '2000-01-01', m.last_day),
       0
  FROM tstravnicistat s
  CROSS JOIN (SELECT LAST_DAY(CURDATE() - INTERVAL 1 MONTH) AS last_day
              UNION ALL SELECT LAST_DAY(CURDATE() - INTERVAL 2 MONTH)) m;

INSERT INTO pavpoctyobj (oscis, obdobi, O, S, V, DS, SV, dto)
SELECT s.Stravnik_Id, DATE_FORMAT(m.last_day, '%Y%m'),
       (SELECT COUNT(*) FROM tobjednavky o JOIN tchody c ON c.Chod_Id = o.Chod_Id
         WHERE o.Stravnik_Id = s.Stravnik_Id AND c.SymbolTerminalu = 'O' AND o.Platne >= 0
           AND o.Datum BETWEEN m.last_day - INTERVAL (DAY(m.last_day) - 1) DAY AND m.last_day),
       0, 0, 0, 0,
       (SELECT MAX(o.Datum) FROM tobjednavky o JOIN tchody c ON c.Chod_Id = o.Chod_Id
         WHERE o.Stravnik_Id = s.Stravnik_Id AND c.SymbolTerminalu = 'O' AND o.Platne >= 0
           AND o.Datum BETWEEN m.last_day - INTERVAL (DAY(m.last_day) - 1) DAY AND m.last_day)
  FROM tstravnicistat s
  CROSS JOIN (SELECT LAST_DAY(CURDATE() - INTERVAL 1 MONTH) AS last_day
              UNION ALL SELECT LAST_DAY(CURDATE() - INTERVAL 2 MONTH)) m;

-- Messages: a notice to all, one to confirm (type 2) and a personal one to the pupil.
INSERT INTO ic_messages (stravnik_id, messageType, message, showFrom, showTill) VALUES
    (NULL, 1, 'Vítejte v objednávání obědů. Obědy lze objednat i zrušit do 10:00 v den výdeje.', NOW() - INTERVAL 2 DAY, NULL),
    (NULL, 2, 'Od příštího měsíce se mění ceny obědů pro cizí strávníky. Potvrďte prosím, že jste zprávu četli.', NOW() - INTERVAL 1 DAY, NOW() + INTERVAL 30 DAY),
    (102, 1, 'Na účtu máte málo kreditu, dobijte si jej prosím.', NOW() - INTERVAL 1 HOUR, NULL);

-- Settings (CanteenSetting reads rtr_setting at start; keys not listed keep their defaults).
INSERT INTO rtr_setting (settingKey, settingValue, settingDescription) VALUES
    ('jidelnicekAvailable', '1', 'Jídelníček je vidět před přihlášením'),
    ('mesicniAvailable', '1', 'Měsíční kalendář'),
    ('tydenniAvailable', '1', 'Týdenní kalendář'),
    ('initialDayIncrement', '0', 'Po přihlášení se ukáže dnešní den'),
    ('useSplitSoup', '0', 'Polévka je samostatný chod, text jídla se nedělí'),
    ('useBurza', '1', 'Burza jídel'),
    ('changeServeryAvailable', '1', 'Změna výdejny u objednávky'),
    ('ratingAvailable', '1', 'Hodnocení jídel'),
    ('orderNoteAvailable', '1', 'Poznámka k objednávce'),
    ('lastLoginAvailable', '1', 'Datum posledního přihlášení'),
    ('lastOrderAvailable', '1', 'Datum poslední objednávky z objednávek'),
    ('localeAvailable', '1', 'Přepínání jazyka'),
    ('familyAvailable', '1', 'Spojování účtů pro rodiny'),
    ('kreditAvailable', '1', 'Zobrazovat kredit'),
    ('useDonation', '0', 'Dotované ceny se nepoužívají'),
    ('useIps', '1', 'Propojení na IPS'),
    ('useSodexo', '1', 'Propojení na Sodexo Cafeteria'),
    ('infoUzivatele', NULL, 'Demo provoz: jídelníček a strávníci jsou smyšlení.');
