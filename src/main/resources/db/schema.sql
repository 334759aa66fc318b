-- Schema of the canteen database: the tables, keys and stored functions the application's SQL uses,
-- and the rows of its code lists that the code refers to by number.
-- Load it into an empty database with the mariadb command-line client (bin/db does).

-- Diners -------------------------------------------------------------------------------------

-- One row per diner: sign-in data and the settings the web application keeps.
CREATE TABLE tstravnicistat (
    Stravnik_Id INT NOT NULL PRIMARY KEY,
    StravnikLoginName VARCHAR(100) NOT NULL DEFAULT '',
    StravnikPassword VARCHAR(255) NOT NULL DEFAULT '',
    accountLocked INT NOT NULL DEFAULT 0,
    zmenenyUdaje TINYINT(1) NOT NULL DEFAULT 0,
    defaultVydejna INT NOT NULL DEFAULT 0,
    saveVydejna TINYINT(1) NOT NULL DEFAULT 0,
    specialniPravidlo INT NOT NULL DEFAULT 0,
    inkMin DECIMAL(10,2),
    inkMax DECIMAL(10,2),
    locale VARCHAR(10) NOT NULL DEFAULT 'cs',
    homePage VARCHAR(100),
    role VARCHAR(50) NOT NULL DEFAULT 'ROLE_USER',
    kreditSend DECIMAL(10,2),
    lastKredit DATETIME
);

-- One row per diner and validity period (PlatnostDo NULL or '0000-00-00' = open-ended).
CREATE TABLE tstravnici (
    Stravnici_Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    Stravnik_Id INT NOT NULL,
    StravnikCis VARCHAR(50),
    EvCis VARCHAR(50),
    StravnikJmeno VARCHAR(100),
    StravnikPrijmeni VARCHAR(100),
    StravnikEmail VARCHAR(255),
    StravnikGSM VARCHAR(50),
    StravnikVarSymbol VARCHAR(20),
    StravnikSpecSymbol VARCHAR(20),
    Kategorie_Id INT NOT NULL,
    PlatnostOd DATE NOT NULL,
    PlatnostDo DATE,
    SimulaceKr TINYINT(1) NOT NULL DEFAULT 0,
    LimitKr DECIMAL(10,2) NOT NULL DEFAULT 0,
    Hromadny TINYINT(1) NOT NULL DEFAULT 0,
    FixVyd TINYINT(1) NOT NULL DEFAULT 0,
    DefVlastChodu_Id INT,
    ZpusobPlatbyMenu_Id INT,
    Cip_Id INT,
    cafeteria TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE tkategorie (
    Kategorie_Id INT NOT NULL PRIMARY KEY,
    KategorieTxt VARCHAR(100),
    velikostPorce INT,
    pocetdot INT
);

-- Chips (cards) for terminal sign-in; tcipystrav assigns further chips to a diner.
CREATE TABLE tcipy (
    Cip_Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    CipKod VARCHAR(20) NOT NULL,
    CipStav INT NOT NULL DEFAULT 0
);

CREATE TABLE tcipystrav (
    Stravnik_Id INT NOT NULL,
    Cip_Id INT NOT NULL,
    PRIMARY KEY (Stravnik_Id, Cip_Id)
);

CREATE TABLE ic_family_accounts (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    stravnik1_id INT NOT NULL,
    stravnik2_id INT NOT NULL
);

CREATE TABLE ic_userpreferences (
    stravnik_id INT NOT NULL,
    settingKey VARCHAR(50) NOT NULL,
    settingValue VARCHAR(255),
    PRIMARY KEY (stravnik_id, settingKey)
);

CREATE TABLE ic_passwordreset_request (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    stravnik_id INT NOT NULL,
    token VARCHAR(64) NOT NULL,
    dateCreated DATETIME NOT NULL,
    validUntil DATETIME NOT NULL,
    result INT NOT NULL DEFAULT 0
);

-- Serving places, meals, menus --------------------------------------------------------------

CREATE TABLE tvydejny (
    Vydejna_Id INT NOT NULL PRIMARY KEY,
    VydejnaTxt VARCHAR(100) NOT NULL,
    verejna TINYINT(1) NOT NULL DEFAULT 1,
    showBeforeLogin TINYINT(1) NOT NULL DEFAULT 0
);

-- Serving places a diner may not use.
CREATE TABLE tzakvyd (
    Stravnik_Id INT NOT NULL,
    Vydejna_Id INT NOT NULL,
    PRIMARY KEY (Stravnik_Id, Vydejna_Id)
);

CREATE TABLE ttypychodu (
    TypChodu_Id INT NOT NULL PRIMARY KEY,
    TypChoduTxt VARCHAR(100) NOT NULL
);

CREATE TABLE tchody (
    Chod_Id INT NOT NULL PRIMARY KEY,
    ChodTxt VARCHAR(100) NOT NULL,
    TypChodu INT,
    SkupChodu_Id INT,
    SymbolTerminalu VARCHAR(2),
    ZobrazitChod TINYINT(1) NOT NULL DEFAULT 1,
    PoradiChodu INT NOT NULL DEFAULT 0
);

CREATE TABLE tchody_lang (
    id_chod INT NOT NULL,
    language VARCHAR(10) NOT NULL,
    text VARCHAR(255),
    PRIMARY KEY (id_chod, language)
);

-- Prices per meal and category; DotChod = 1 marks a subsidised meal (Cena1 for the first
-- PocetKusuDo pieces of its type a day, Cena2 beyond).
CREATE TABLE tcenik (
    Cenik_Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    Chod_Id INT NOT NULL,
    Kategorie_Id INT NOT NULL,
    PlatnostCenyOd DATE NOT NULL,
    PlatnostCenyDo DATE,
    Cena1VcetneDPH DECIMAL(10,2) NOT NULL DEFAULT 0,
    Cena2VcetneDPH DECIMAL(10,2) NOT NULL DEFAULT 0,
    DotChod INT NOT NULL DEFAULT 0,
    PocetKusuDo INT
);

-- Meals blocked for a diner.
CREATE TABLE tzasji (
    Chod_Id INT NOT NULL,
    Stravnik_Id INT NOT NULL,
    PRIMARY KEY (Chod_Id, Stravnik_Id)
);

-- The menu: meal cid served on datum at serving place id_misto.
CREATE TABLE jidlo (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    cid INT NOT NULL,
    datum DATE NOT NULL,
    id_misto INT NOT NULL,
    str VARCHAR(1000),
    schvaleno TINYINT(1) NOT NULL DEFAULT 0,
    jidel_max INT,
    r0 BIGINT,
    r1 BIGINT,
    r2 BIGINT,
    r3 BIGINT,
    r4 BIGINT,
    r5 BIGINT,
    r6 BIGINT,
    r7 BIGINT,
    UNIQUE KEY (datum, cid, id_misto)
);

CREATE TABLE jidlo_lang (
    id_jidlo BIGINT NOT NULL,
    language VARCHAR(10) NOT NULL,
    text VARCHAR(1000),
    PRIMARY KEY (id_jidlo, language)
);

CREATE TABLE recepty (
    id BIGINT NOT NULL,
    datum DATE NOT NULL,
    nazev VARCHAR(255),
    PRIMARY KEY (id, datum)
);

CREATE TABLE alergeny (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    cislo INT NOT NULL,
    pismeno VARCHAR(2),
    nazev VARCHAR(255) NOT NULL,
    popis VARCHAR(1000) NOT NULL DEFAULT ''
);

CREATE TABLE alergeny_lang (
    id_alergen INT NOT NULL,
    language VARCHAR(10) NOT NULL,
    text VARCHAR(255),
    popis VARCHAR(1000),
    PRIMARY KEY (id_alergen, language)
);

-- Allergens a diner marked.
CREATE TABLE talergstr (
    stravnik_id INT NOT NULL,
    alergeny_id INT NOT NULL,
    PRIMARY KEY (stravnik_id, alergeny_id)
);

-- Order templates: which meal (variant) may be ordered where and for whom, with the limits.
CREATE TABLE rtr_sablony (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    variant INT NOT NULL,
    id_misto INT NOT NULL,
    id_kategorie INT,
    platiOd DATE NOT NULL,
    platiDo DATE,
    dayOfWeek INT,
    priority INT NOT NULL DEFAULT 0,
    relace_id INT,
    maxKusu INT NOT NULL DEFAULT 1,
    hromadne INT NOT NULL DEFAULT 0,
    daysObjednat INT NOT NULL DEFAULT 0,
    daysZrusit INT NOT NULL DEFAULT 0,
    absoluteLimitObjednat INT NOT NULL DEFAULT 0,
    absoluteLimitZrusit INT NOT NULL DEFAULT 0,
    objednatdo TIME NOT NULL,
    zrusitdo TIME NOT NULL,
    objednatdodisplay TIME,
    zrusitdodisplay TIME,
    vydejoddisplay TIME,
    vydejdodisplay TIME,
    vydejDo TIME,
    burzaod TIME,
    burzado TIME,
    burzaVydejnaDo TIME
);

-- Relations between a main meal and a dependent one; automat '1' orders the dependent meal
-- together with the main one.
CREATE TABLE rtr_relace (
    relace_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    hlavni_chod_id INT NOT NULL,
    zavisly_chod_id INT NOT NULL,
    automat CHAR(1) NOT NULL DEFAULT '0',
    chody_cnt INT NOT NULL DEFAULT 1
);

-- Orders ------------------------------------------------------------------------------------

CREATE TABLE tzdrojeobj (
    ZdrojObj_Id INT NOT NULL PRIMARY KEY,
    ZdrojObjTxt VARCHAR(100) NOT NULL
);

CREATE TABLE tzdrojeobj_lang (
    id_zdrojobj INT NOT NULL,
    language VARCHAR(10) NOT NULL,
    text VARCHAR(100),
    PRIMARY KEY (id_zdrojobj, language)
);

-- Platne >= 0 is a valid order, < 0 a cancelled one. KusuC1 pieces are priced Cena1VcetneDPH,
-- KusuC2 pieces Cena2VcetneDPH.
CREATE TABLE tobjednavky (
    Objednavka_Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    Stravnik_Id INT NOT NULL,
    Jidelna_Id INT NOT NULL DEFAULT 0,
    Vydejna_Id INT NOT NULL,
    Datum DATE NOT NULL,
    Chod_Id INT NOT NULL,
    Kusu INT NOT NULL DEFAULT 0,
    KusuC1 INT NOT NULL DEFAULT 0,
    KusuC2 INT NOT NULL DEFAULT 0,
    VydanoKusu INT NOT NULL DEFAULT 0,
    Platne INT NOT NULL DEFAULT 1,
    ZdrojObj_Id INT NOT NULL DEFAULT 1,
    VlastChodu_Id INT,
    CasObj TIME,
    DatumObj DATE,
    Burza TINYINT(1) NOT NULL DEFAULT 0,
    BurzaDatumCas DATETIME,
    UNIQUE KEY (Stravnik_Id, Datum, Chod_Id, Vydejna_Id)
);

CREATE TABLE tobjextended (
    Objednavka_Id INT NOT NULL,
    propertyKey VARCHAR(50) NOT NULL,
    propertyValue TEXT,
    modificationTime DATETIME,
    PRIMARY KEY (Objednavka_Id, propertyKey)
);

CREATE TABLE trating (
    objednavka_id INT NOT NULL PRIMARY KEY,
    rating INT NOT NULL,
    rating_text VARCHAR(1000),
    created DATETIME,
    changed DATETIME
);

-- Payments and account ----------------------------------------------------------------------

-- Payment kinds; DruhPlatbyTyp is the number the code selects by, DruhPlatbyKonto > 0 counts the
-- payment to the diner's account.
CREATE TABLE tdruhplatby (
    DruhPlatby_Id INT NOT NULL PRIMARY KEY,
    DruhPlatbyTxt VARCHAR(100) NOT NULL,
    DruhPlatbyTyp INT NOT NULL,
    DruhPlatbyKonto INT NOT NULL DEFAULT 1
);

CREATE TABLE tdruhplatby_lang (
    id_druhplatby INT NOT NULL,
    language VARCHAR(10) NOT NULL,
    text VARCHAR(100),
    PRIMARY KEY (id_druhplatby, language)
);

-- Payment methods; ZpusobPlabtyHotovost is the number the code selects by.
CREATE TABLE tzpusobplatby (
    ZpusobPlatby_Id INT NOT NULL PRIMARY KEY,
    ZpusobPlatbyTxt VARCHAR(100) NOT NULL,
    ZpusobPlabtyHotovost INT NOT NULL
);

CREATE TABLE tzpusobplatby_lang (
    id_zpusobplatby INT NOT NULL,
    language VARCHAR(10) NOT NULL,
    text VARCHAR(100),
    PRIMARY KEY (id_zpusobplatby, language)
);

CREATE TABLE tplatby (
    Platba_Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    Stravnik_Id INT NOT NULL,
    Castka DECIMAL(10,2) NOT NULL,
    DatumPlatby DATE NOT NULL,
    DatPl DATE,
    ZpusobPlatby_Id INT NOT NULL,
    DruhPlatby_Id INT NOT NULL,
    Poznamka VARCHAR(255),
    Uctenka_Id INT,
    cafeteria_request_id BIGINT
);

-- Buffet receipts (tuctenky) with their items (poh) of goods (sklad).
CREATE TABLE tuctenky (
    Uctenka_Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE sklad (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    nazev VARCHAR(255) NOT NULL
);

CREATE TABLE poh (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    id_uctenka INT NOT NULL,
    id_zbozi INT,
    id_objednavka INT,
    mnozstvi DOUBLE,
    prodcelkdph DOUBLE
);

-- Account closings: the balance at DatumUzaverky.
CREATE TABLE tuzaverka (
    Uzaverka_Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    Stravnik_Id INT NOT NULL,
    DatumUzaverky DATE NOT NULL,
    ZustatekKontaUz DECIMAL(10,2) NOT NULL DEFAULT 0
);

-- Monthly balances and order counts of a diner (oscis = Stravnik_Id, obdobi = "yyyyMM").
CREATE TABLE pavzust (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    oscis INT NOT NULL,
    obdobi VARCHAR(10) NOT NULL,
    zustatek DECIMAL(10,2) NOT NULL DEFAULT 0,
    jine DECIMAL(10,2) NOT NULL DEFAULT 0,
    UNIQUE KEY (oscis, obdobi)
);

CREATE TABLE pavpoctyobj (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    oscis INT NOT NULL,
    obdobi VARCHAR(10) NOT NULL,
    O INT NOT NULL DEFAULT 0,
    S INT NOT NULL DEFAULT 0,
    V INT NOT NULL DEFAULT 0,
    DS INT NOT NULL DEFAULT 0,
    SV INT NOT NULL DEFAULT 0,
    dto DATE,
    dts DATE,
    dtv DATE,
    dtds DATE,
    dtsv DATE,
    UNIQUE KEY (oscis, obdobi)
);

CREATE TABLE ic_comgate_payment (
    Id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    stravnik_id INT NOT NULL,
    amount DECIMAL(10,2) NOT NULL,
    dateCreated DATETIME NOT NULL,
    transId VARCHAR(50),
    result VARCHAR(20),
    dateResult DATETIME
);

CREATE TABLE ic_sodexo_request (
    Id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    CallerId BIGINT,
    dateRequestSend DATE,
    RequestId BIGINT,
    requestStatus VARCHAR(255),
    requestStatusCode INT,
    responseStatusType VARCHAR(50),
    responseStatus VARCHAR(255),
    dateResponseRecieved DATETIME,
    userExternalId VARCHAR(50),
    companyExternalId VARCHAR(50)
);

CREATE TABLE ic_sodexo_entity (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    CallerId BIGINT NOT NULL,
    entity VARCHAR(50) NOT NULL,
    externalId VARCHAR(50) NOT NULL,
    status INT NOT NULL DEFAULT 0
);

-- Messages and mail -------------------------------------------------------------------------

-- requiresConfirmation: 0 = none, 1 = to confirm, 2 = blocking until confirmed.
CREATE TABLE ic_message_type (
    messageType INT NOT NULL PRIMARY KEY,
    messageTxt VARCHAR(100) NOT NULL,
    requiresConfirmation INT NOT NULL DEFAULT 0
);

-- stravnik_id NULL = a message to every diner.
CREATE TABLE ic_messages (
    message_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    stravnik_id INT,
    messageType INT NOT NULL DEFAULT 1,
    message TEXT NOT NULL,
    showFrom DATETIME NOT NULL,
    showTill DATETIME
);

CREATE TABLE ic_message_confirmation (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    stravnik_id INT NOT NULL,
    message_id INT NOT NULL,
    date DATETIME NOT NULL
);

CREATE TABLE ic_sendmail_content (
    content_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    subject VARCHAR(255) NOT NULL,
    content TEXT NOT NULL
);

-- result: 0 = pending, 1 = sent, -1 = failed.
CREATE TABLE ic_sendmail_request (
    request_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    stravnik_id INT NOT NULL,
    template_id INT NOT NULL,
    content_id INT,
    dateCreated DATETIME NOT NULL,
    dateRequestSend DATETIME NOT NULL,
    dateSent DATETIME,
    result INT NOT NULL DEFAULT 0
);

-- Canteen and application -------------------------------------------------------------------

CREATE TABLE dodavatel (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    provozovna INT NOT NULL DEFAULT 0,
    nazev VARCHAR(255),
    ulice VARCHAR(255),
    obec VARCHAR(255),
    psc VARCHAR(10),
    ico VARCHAR(20),
    dico VARCHAR(20),
    nazev_banky VARCHAR(255),
    predcisli VARCHAR(10),
    cislo_uctu VARCHAR(20),
    kod_banky VARCHAR(10),
    pracovnik VARCHAR(255),
    telefon VARCHAR(50),
    email VARCHAR(255)
);

CREATE TABLE verze (
    iCanteen VARCHAR(10)
);

CREATE TABLE rtr_setting (
    settingKey VARCHAR(100) NOT NULL PRIMARY KEY,
    settingValue VARCHAR(255),
    settingDescription TEXT
);

-- A status = 1 row blocks ordering at a serving place and category (0 = all) for its time.
CREATE TABLE rtr_status (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    status INT NOT NULL DEFAULT 0,
    vydejna_id INT NOT NULL DEFAULT 0,
    kategorie_id INT NOT NULL DEFAULT 0,
    TimeFrom DATETIME NOT NULL,
    TimeTo DATETIME
);

-- Audit trail; type is an rtr_audit_type.auditType.
CREATE TABLE rtr_statistics (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    stravnik_id INT NOT NULL,
    type INT NOT NULL,
    date DATETIME NOT NULL,
    message TEXT
);

CREATE TABLE rtr_audit_type (
    auditType INT NOT NULL,
    language VARCHAR(10) NOT NULL,
    auditTxt VARCHAR(100) NOT NULL,
    PRIMARY KEY (auditType, language)
);

-- Code lists --------------------------------------------------------------------------------

-- Ids are the DruhPlatbyTyp numbers: 1 meals (PaymentDao.PAYMENT_TYPE_MEAL_INDEX, also
-- COMGATE_ZPUSOB_PLATBY_STRAVNE), 14 Cafeteria overdraft.
INSERT INTO tdruhplatby (DruhPlatby_Id, DruhPlatbyTxt, DruhPlatbyTyp, DruhPlatbyKonto) VALUES
    (1, 'Stravné', 1, 1),
    (14, 'Přečerpání Cafeterie', 14, 1);

INSERT INTO tdruhplatby_lang (id_druhplatby, language, text) VALUES
    (1, 'en', 'Meals'),
    (14, 'en', 'Cafeteria overdraft');

-- Ids are the ZpusobPlabtyHotovost numbers of PaymentDao; 9 (refund of a paid order) and
-- 11 (direct debit, tstravnici.ZpusobPlatbyMenu_Id) are used as ids directly.
INSERT INTO tzpusobplatby (ZpusobPlatby_Id, ZpusobPlatbyTxt, ZpusobPlabtyHotovost) VALUES
    (1, 'Hotově', 1),
    (2, 'Bankovním převodem', 2),
    (9, 'Vrácení za zaplacenou objednávku', 9),
    (11, 'Inkaso', 11),
    (13, 'Bufet - prodej', 13),
    (14, 'Bufet - storno', 14),
    (16, 'Docházka', 16),
    (17, 'Cafeterie', 17),
    (18, 'Platební brána ComGate', 18),
    (20, 'Systém', 20);

INSERT INTO tzpusobplatby_lang (id_zpusobplatby, language, text) VALUES
    (1, 'en', 'Cash'),
    (2, 'en', 'Bank transfer'),
    (9, 'en', 'Refund of a paid order'),
    (11, 'en', 'Direct debit'),
    (13, 'en', 'Buffet - sale'),
    (14, 'en', 'Buffet - cancellation'),
    (16, 'en', 'Attendance system'),
    (17, 'en', 'Cafeteria'),
    (18, 'en', 'ComGate payment gateway'),
    (20, 'en', 'System');

-- 3 = ordered on the web, 8 = paid order (not charged to the account, refunded on cancelling).
INSERT INTO tzdrojeobj (ZdrojObj_Id, ZdrojObjTxt) VALUES
    (1, 'Kancelář'),
    (2, 'Terminál'),
    (3, 'Internet'),
    (8, 'Zaplacená objednávka');

INSERT INTO tzdrojeobj_lang (id_zdrojobj, language, text) VALUES
    (1, 'en', 'Office'),
    (2, 'en', 'Terminal'),
    (3, 'en', 'Internet'),
    (8, 'en', 'Paid order');

-- The ids of AuditFunction.AuditType.
INSERT INTO rtr_audit_type (auditType, language, auditTxt) VALUES
    (1, 'cs', 'Objednání'),
    (2, 'cs', 'Zrušení objednávky'),
    (3, 'cs', 'Přidání kusu'),
    (4, 'cs', 'Odebrání kusu'),
    (5, 'cs', 'Burza'),
    (6, 'cs', 'Změna výdejny'),
    (7, 'cs', 'Přihlášení na web'),
    (8, 'cs', 'Nastavení'),
    (9, 'cs', 'Zprávy'),
    (10, 'cs', 'Obnova hesla'),
    (11, 'cs', 'Převod peněz'),
    (1, 'en', 'Order'),
    (2, 'en', 'Order cancelled'),
    (3, 'en', 'Piece added'),
    (4, 'en', 'Piece removed'),
    (5, 'en', 'Exchange'),
    (6, 'en', 'Serving place changed'),
    (7, 'en', 'Web login'),
    (8, 'en', 'Settings'),
    (9, 'en', 'Messages'),
    (10, 'en', 'Password recovery'),
    (11, 'en', 'Money transfer');

INSERT INTO ic_message_type (messageType, messageTxt, requiresConfirmation) VALUES
    (1, 'Informace', 0),
    (2, 'K potvrzení', 1),
    (3, 'Důležité', 2);

-- The fourteen allergens of EU Regulation 1169/2011, by their numbers.
INSERT INTO alergeny (id, cislo, nazev) VALUES
    (1, 1, 'Obiloviny obsahující lepek'),
    (2, 2, 'Korýši'),
    (3, 3, 'Vejce'),
    (4, 4, 'Ryby'),
    (5, 5, 'Arašídy'),
    (6, 6, 'Sójové boby'),
    (7, 7, 'Mléko'),
    (8, 8, 'Skořápkové plody'),
    (9, 9, 'Celer'),
    (10, 10, 'Hořčice'),
    (11, 11, 'Sezamová semena'),
    (12, 12, 'Oxid siřičitý a siřičitany'),
    (13, 13, 'Vlčí bob'),
    (14, 14, 'Měkkýši');

INSERT INTO alergeny_lang (id_alergen, language, text, popis) VALUES
    (1, 'en', 'Cereals containing gluten', ''),
    (2, 'en', 'Crustaceans', ''),
    (3, 'en', 'Eggs', ''),
    (4, 'en', 'Fish', ''),
    (5, 'en', 'Peanuts', ''),
    (6, 'en', 'Soybeans', ''),
    (7, 'en', 'Milk', ''),
    (8, 'en', 'Nuts', ''),
    (9, 'en', 'Celery', ''),
    (10, 'en', 'Mustard', ''),
    (11, 'en', 'Sesame seeds', ''),
    (12, 'en', 'Sulphur dioxide and sulphites', ''),
    (13, 'en', 'Lupin', ''),
    (14, 'en', 'Molluscs', '');

-- GlobalCanteenServiceImpl reads one row of verze.
INSERT INTO verze (iCanteen) VALUES (NULL);

-- Stored functions --------------------------------------------------------------------------

DELIMITER //

-- Price of the diner's valid orders dated from p_from to p_to (both days included), priced as
-- the balance prices them: KusuC1/KusuC2 pieces at Cena1VcetneDPH/Cena2VcetneDPH with
-- p_useDonation, otherwise all pieces at Cena1VcetneDPH.
CREATE FUNCTION getpredpis(p_stravnik INT, p_useDonation BOOLEAN, p_from DATETIME, p_to DATETIME)
RETURNS DECIMAL(12,2)
READS SQL DATA
BEGIN
    DECLARE v_sum DECIMAL(12,2);
    SELECT IF(p_useDonation,
              SUM(IFNULL(o.KusuC1, 0) * c.Cena1VcetneDPH) + SUM(IFNULL(o.KusuC2, 0) * c.Cena2VcetneDPH),
              SUM(IFNULL(o.Kusu, 0) * c.Cena1VcetneDPH))
      INTO v_sum
      FROM tobjednavky o
      JOIN tstravnici s ON s.Stravnik_Id = o.Stravnik_Id AND o.Datum >= s.PlatnostOd
           AND (o.Datum <= s.PlatnostDo OR s.PlatnostDo IS NULL OR s.PlatnostDo = '0000-00-00')
      JOIN tcenik c ON c.Chod_Id = o.Chod_Id AND c.Kategorie_Id = s.Kategorie_Id
           AND c.PlatnostCenyOd <= o.Datum AND (c.PlatnostCenyDo >= o.Datum OR c.PlatnostCenyDo IS NULL)
     WHERE o.Stravnik_Id = p_stravnik AND o.Platne >= 0
       AND o.Datum BETWEEN DATE(p_from) AND DATE(p_to);
    RETURN IFNULL(v_sum, 0);
END//

-- Current balance of the diner, as BaseCanteenDao.getZustatekKreditu computes it: payments of
-- kinds counted to the account plus the latest closing balance minus the valid orders other than
-- paid ones (source 8); with p_useDonation the orders are priced by KusuC1/KusuC2 and the result
-- is rounded to one decimal.
CREATE FUNCTION GetKonto(p_stravnik INT, p_useDonation BOOLEAN)
RETURNS DECIMAL(12,2)
READS SQL DATA
BEGIN
    DECLARE v_orders DECIMAL(12,2);
    DECLARE v_payments DECIMAL(12,2);
    DECLARE v_closing DECIMAL(12,2);
    DECLARE v_balance DECIMAL(12,2);
    SELECT IF(p_useDonation,
              SUM(IFNULL(o.KusuC1, 0) * c.Cena1VcetneDPH) + SUM(IFNULL(o.KusuC2, 0) * c.Cena2VcetneDPH),
              SUM(IFNULL(o.Kusu, 0) * c.Cena1VcetneDPH))
      INTO v_orders
      FROM tobjednavky o
      JOIN tstravnici s ON s.Stravnik_Id = o.Stravnik_Id AND o.Datum >= s.PlatnostOd
           AND (o.Datum <= s.PlatnostDo OR s.PlatnostDo IS NULL OR s.PlatnostDo = '0000-00-00')
      JOIN tcenik c ON c.Chod_Id = o.Chod_Id AND c.Kategorie_Id = s.Kategorie_Id
           AND c.PlatnostCenyOd <= o.Datum AND (c.PlatnostCenyDo >= o.Datum OR c.PlatnostCenyDo IS NULL)
     WHERE o.Stravnik_Id = p_stravnik AND o.Platne >= 0 AND o.ZdrojObj_Id <> 8;
    SELECT SUM(p.Castka) INTO v_payments
      FROM tplatby p
      JOIN tdruhplatby d ON d.DruhPlatby_Id = p.DruhPlatby_Id
     WHERE p.Stravnik_Id = p_stravnik AND d.DruhPlatbyKonto > 0;
    SELECT MAX(u.ZustatekKontaUz) INTO v_closing
      FROM (SELECT ZustatekKontaUz FROM tuzaverka
             WHERE Stravnik_Id = p_stravnik AND DatumUzaverky <= CURDATE()
             ORDER BY DatumUzaverky DESC LIMIT 1) u;
    SET v_balance = IFNULL(v_payments, 0) + IFNULL(v_closing, 0) - IFNULL(v_orders, 0);
    RETURN IF(p_useDonation, ROUND(v_balance, 1), v_balance);
END//

DELIMITER ;
