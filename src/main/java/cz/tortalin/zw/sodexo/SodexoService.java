/*
 * Connects the Dochazka client, the canteen payment database and the cafeteria client held in the
 * `sodexo` field. Each outgoing call builds a CAFIN request around a fresh caller id from the
 * repository, fills it with employees or with company structure taken from the Dochazka employee
 * list, sends it, and stores the reply status under that caller id. The repository also records
 * which external ids were already sent, keyed by entity class simple name. That record decides
 * whether an employee is sent in full or only by reference, and whether a structure entity gets a
 * previous external id. A monthly job credits canteen accounts from closed Dochazka month results,
 * and putMoneyToSodexo moves a user's balance to cafeteria points and writes a matching local
 * debit.
 */
package cz.tortalin.zw.sodexo;

import cz.tortalin.zw.dochazka.DochazkaClient;
import cz.tortalin.zw.dochazka.command.emplyeelist.EmployeeReply;
import cz.tortalin.zw.dochazka.command.emplyeelist.EmployeeType;
import cz.tortalin.zw.dochazka.command.emplyeelist.EmployeesType;
import cz.tortalin.zw.dochazka.command.monthresult.MonthResultReply;
import cz.tortalin.zw.dochazka.command.monthresult.MonthResultType;
import cz.tortalin.zw.dochazka.command.monthstatus.MonthStatusReplyType;
import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.db.BasePaymentDao;
import cz.tortalin.zw.icant.db.PaymentDao;
import cz.tortalin.zw.icant.db.UserDao;
import cz.tortalin.zw.icant.functions.AuditFunction;
import cz.tortalin.zw.icant.mailing.ApplicationMailer;
import cz.tortalin.zw.icant.util.ScopeUtils;
import cz.tortalin.zw.sodexo.cafin.Building;
import cz.tortalin.zw.sodexo.cafin.BuildingAddress;
import cz.tortalin.zw.sodexo.cafin.CAFIN;
import cz.tortalin.zw.sodexo.cafin.Company;
import cz.tortalin.zw.sodexo.cafin.DeliveryAddress;
import cz.tortalin.zw.sodexo.cafin.Department;
import cz.tortalin.zw.sodexo.cafin.DistributionGroup;
import cz.tortalin.zw.sodexo.cafin.EmployeeContainer;
import cz.tortalin.zw.sodexo.cafin.Employment;
import cz.tortalin.zw.sodexo.cafin.ManualPointChange;
import cz.tortalin.zw.sodexo.cafin.OrganizationUnit;
import cz.tortalin.zw.sodexo.cafin.PointGroup;
import cz.tortalin.zw.sodexo.cafin.User;
import cz.tortalin.zw.sodexo.entity.ExternalIdEntity;
import cz.tortalin.zw.sodexo.reply.CAFREPLY;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementace metod pro komunikaci se Sodexem.
 */
@Service
@Configuration
@PropertySources({
        // The second source is a file whose path comes from the ic.properties placeholder; the
        // @Value fields below are resolved from both sources.
        @PropertySource("classpath:application.properties"),
        @PropertySource("file:${ic.properties}")})
public class SodexoService {

    // One logger per instance, named after the runtime class.
    private final Log logger = LogFactory.getLog(getClass());

    // Only yyyy-MM-dd input parses; any other layout throws DateTimeParseException, which
    // fillEmployee catches per date field.
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    // Set on every request by createCafin.
    @Value("${api.cafeteria.companyGroupId}")
    private BigInteger cafeteriaCompanyGroupId;
    @Value("${api.cafeteria.companyId}")
    private String cafeteriaCompanyId;
    // Used three ways: as the company external id, as the company id of every employment, and as
    // the prefix of building ids, e.g. "C1" and utvarFirmaId "12" give "C1/12".
    @Value("${api.cafeteria.companyExternalId}")
    private String cafeteriaExternalId;
    // The same load value is set on every employment built from an employee.
    @Value("${api.cafeteria.user.load}")
    private BigDecimal load;
    // Prepended in getUserLogin, so prefix "u" and osc "1234" give login "u1234".
    @Value("${api.cafeteria.user.loginPrefix}")
    private String loginPrefix;

    // Every request is sent as batch 1 of a total of 1.
    private static final BigInteger BATCH_ORDER = BigInteger.valueOf(1L);
    private static final BigInteger BATCH_TOTAL = BigInteger.valueOf(1L);

    // Konstanty pro pohlaví
    private static final String SEX_MALE = "Man";
    // Chosen for any pohlavi value other than 1, not only for one specific code.
    private static final String SEX_FEMALE = "Woman";

    // Splits "street,number" values in getStreet and getBuildingNumber, and joins company name and
    // city in getDistributionGroup.
    private static final String STREET_SEPARATOR = ",";

    // Shared by all flows: it issues caller ids, records sent entities and stores reply statuses.
    @Autowired
    private SodexoRepository repository;
    @Autowired
    private SodexoClient sodexo;
    @Autowired
    private DochazkaClient dochazka;
    @Autowired
    private UserDao userDao;
    @Autowired
    private PaymentDao paymentDao;
    @Autowired
    private AuditFunction auditFunction;
    @Autowired
    private ApplicationMailer mailer;

    /**
     * Odeslat do Cafeterie seznam vsech aktivnich zamestnancu z Dochazky
     *
     * @return true pri uspechu
     */
    @Scheduled(cron = "${api.cafeteria.employeeToCafeteria.cron}")
    public boolean sendUsersToCafeteria() {
        // A null id turns the filter below off, so every employee in the exported list is
        // considered.
        return sendUsersToCafeteria(null);
    }

    /**
     * Odeslat do Cafeterie zadaneho uzivatele pokud je aktivni v Dochazce
     *
     * @param userExternalId cislo uzivatele v Dochazce
     * @return true pri uspechu
     */
    public boolean sendUsersToCafeteria(String userExternalId) {
        try {
            // When the client is disabled, nothing is fetched or recorded.
            if (!sodexo.isEnabled()) {
                return false;
            }
            EmployeeReply exportedEmployeeReply = dochazka.getEmployeeListForCafeteria();
            // A failed export returns false before any caller id is generated.
            if (!exportedEmployeeReply.isStatusSuccessful()) {
                return false;
            }

            EmployeesType dochazkaEmployees = exportedEmployeeReply.getData().getEmployees();

            // The caller id is created before the loop because new employee registrations and the
            // final status update are both stored under it.
            BigInteger callerId = repository.generateCallerId();
            CAFIN cafin = createCafin(callerId);
            // Collects one line per skipped employee, separated by <br>, so the problems go out in
            // a single mail after the send.
            String errorList = "";
            for (EmployeeType dochazkaEmployee : dochazkaEmployees.getEmployee()) {
                try {
                    // With an id given, every other employee is skipped, and so is the matching
                    // one when aktivni is not 1. Without an id, aktivni is not checked here.
                    if (StringUtils.isNotEmpty(userExternalId) &&
                            (!dochazkaEmployee.getOsc().equals(userExternalId) ||
                            dochazkaEmployee.getAktivni() != 1)) {
                        continue;
                    }
                    // The returned user is not kept; the call matters only for its
                    // UsernameNotFoundException, which skips this employee and adds a line to
                    // errorList.
                    userDao.getUserByOsc(dochazkaEmployee.getOsc());

                    EmployeeContainer container = fillEmployee(dochazkaEmployee, null);
                    // An employee already registered is referenced only by external id. A new one
                    // gets a full user block and is registered under this caller id before the
                    // request is sent.
                    if (isUserInSodexo(dochazkaEmployee.getOsc())) {
                        container.setUserExternalId(dochazkaEmployee.getOsc());
                    } else {
                        addUser(container, dochazkaEmployee);
                        repository.addSodexoEntity(callerId, EmployeeContainer.class.getSimpleName(), dochazkaEmployee.getOsc());
                    }
                    cafin.addEmployee(container);
                } catch (UsernameNotFoundException ex) {
                    logger.error("Uživatel s evidenčním číslem: " + dochazkaEmployee.getOsc() + " nebyl nalezen v iCanteen a nebude odeslán do Cafeterie");
                    errorList += "Uživatel s evidenčním číslem: " + dochazkaEmployee.getOsc() + " nebyl nalezen v iCanteen a nebude odeslán do Cafeterie <br>";
                }
            }

            // The request is sent even when the loop added no employee.
            CAFREPLY reply = sodexo.sendCafinRequest(cafin);

            // Mailed only when at least one employee was skipped, and only after the send has
            // returned.
            if (StringUtils.isNotEmpty(errorList)) {
                mailer.applicationErrorTask(errorList);
            }

            // The result is whatever the repository reports for storing the reply, not the reply
            // code itself.
            return repository.updateRequestStatus(callerId, reply.getRequestId(), reply.getValue(), reply.getCode());
        } catch (Exception e) {
            // Any failure, including one in the send, ends as false; this flow sends no mail here.
            logger.error("Není možné poslat uživatele do Cafeterie", e);
            return false;
        }
    }

    private boolean isUserInSodexo(String osc) {
        // Registered means the repository returns a non-empty value for the class name
        // "EmployeeContainer" and this osc.
        return StringUtils.isNotEmpty(repository.checkForSodexoEntity(EmployeeContainer.class.getSimpleName(), osc));
    }

    public boolean isUserInSodexo() {
        // Checks the personal number of the user held by ScopeUtils.
        return isUserInSodexo(ScopeUtils.getUser().getPersonalNumber());
    }

    /**
     * Odeslat do Cafeterie strukturu firmy
     *
     * @return true pri uspechu
     */
    @Scheduled(cron = "${api.cafeteria.companyStructureToCafeteria.cron}")
    public boolean sendCompanyToCafeteria() {
        try {
            if (!sodexo.isEnabled()) {
                return false;
            }
            EmployeeReply exportedEmployeeReply = dochazka.getEmployeeListForCafeteria();
            if (!exportedEmployeeReply.isStatusSuccessful()) {
                return false;
            }

            EmployeesType dochazkaEmployees = exportedEmployeeReply.getData().getEmployees();

            // One caller id covers the whole company structure; each newly registered entity is
            // stored under it.
            BigInteger callerId = repository.generateCallerId();
            CAFIN cafin = createCafin(callerId);

            Company company = createCompany();
            cafin.addCompany(company);

            // Structure is taken from every listed employee, active or not. Each entity is added
            // the first time a contains check finds no equal one already on the company.
            for (EmployeeType employee : dochazkaEmployees.getEmployee()) {
                PointGroup pointGroup = getPointGroup(employee);
                if (!company.getPointGroup().contains(pointGroup)) {
                    company.addPointGroup(pointGroup);
                    manageExternalId(callerId, pointGroup);
                }
                Building building = getBuilding(employee);
                if (!company.getBuilding().contains(building)) {
                    company.addBuilding(building);
                    manageExternalId(callerId, building);
                    // A distribution group is created only with a new building and is nested in
                    // that building. Its id is the raw utvarFirmaId, while the building id is
                    // prefixed with the company external id.
                    DistributionGroup distributionGroup = getDistributionGroup(employee);
                    building.addDistributionGroup(distributionGroup);
                    manageExternalId(callerId, distributionGroup);
                }
                Department department = getDepartment(employee);
                if (!company.getDepartment().contains(department)) {
                    company.addDepartment(department);
                    manageExternalId(callerId, department);
                }
                OrganizationUnit organizationUnit = getOrganizationUnit(employee);
                if (!company.getOrganizationUnit().contains(organizationUnit)) {
                    company.addOrganizationUnit(organizationUnit);
                    manageExternalId(callerId, organizationUnit);
                }
            }
            CAFREPLY reply = sodexo.sendCafinRequest(cafin);
            return repository.updateRequestStatus(callerId, reply.getRequestId(), reply.getValue(), reply.getCode());
        } catch (Exception e) {
            logger.error("Není možné poslat data do Cafeterie", e);
            // Unlike the user export, a failure here is also mailed, with the exception message.
            mailer.applicationErrorTask("Není možné poslat data do Cafeterie: " + e.getMessage());
            return false;
        }
    }

    private <T extends ExternalIdEntity> void manageExternalId(BigInteger callerId, T entity) {
        // Lookup key is the runtime class simple name plus external id, so the same id under two
        // entity types is tracked separately.
        String previousExternalId = repository.checkForSodexoEntity(entity.getClass().getSimpleName(), entity.getExternalId());
        if (StringUtils.isNotEmpty(previousExternalId)) {
            // A known entity carries the stored value as previous external id and is not
            // registered again.
            entity.setPreviousExternalId(previousExternalId);
        } else {
            repository.addSodexoEntity(callerId, entity.getClass().getSimpleName(), entity.getExternalId());
        }
    }

    @NotNull
    private DistributionGroup getDistributionGroup(EmployeeType employee) {
        DistributionGroup distributionGroup = new DistributionGroup();

        distributionGroup.setExternalId(employee.getUtvarFirmaId());
        // Name is company and city joined by a comma, e.g. "Depot" and "Brno" give "Depot,Brno". A
        // null company makes concat throw, and the outer catch turns that into false.
        distributionGroup.setName(employee.getUtvarFirma().concat(STREET_SEPARATOR).concat(employee.getUtvarFirmaObec()));
        return distributionGroup;
    }

    @NotNull
    private OrganizationUnit getOrganizationUnit(EmployeeType employee) {
        OrganizationUnit organizationUnit = new OrganizationUnit();

        // Id and name are both the first three characters of utvarPopis, e.g. "ABCDE" gives "ABC".
        organizationUnit.setExternalId(getOrganizationUnitExternalId(employee));
        organizationUnit.setName(getOrganizationUnitExternalId(employee));
        return organizationUnit;
    }

    @NotNull
    private Department getDepartment(EmployeeType employee) {
        Department department = new Department();

        // Keyed by utvarZkratka, the same value fillEmployee sets as departmentExternalId, which
        // links employments to this department.
        department.setExternalId(employee.getUtvarZkratka());
        department.setName(employee.getUtvarPopis());
    return department;
    }

    @NotNull
    private PointGroup getPointGroup(EmployeeType employee) {
        PointGroup pointGroup = new PointGroup();

        pointGroup.setExternalId(getPointGroupId(employee));
        pointGroup.setName(getPointGroupId(employee));
    return pointGroup;
    }

    @NotNull
    private Building getBuilding(EmployeeType employee) {
        Building building = new Building();
        // Id comes from getBuildingExternalId, the same method fillEmployee uses, so employments
        // point at this building.
        building.setExternalId(getBuildingExternalId(employee));
        building.setName(employee.getUtvarFirma());

        BuildingAddress buildingAddress = new BuildingAddress();
        // The address is split from one utvarFirmaUlice value by the same helpers used for
        // delivery addresses.
        buildingAddress.setStreet(getStreet(employee.getUtvarFirmaUlice()));
        buildingAddress.setBuildingNumber(getBuildingNumber(employee.getUtvarFirmaUlice()));
        buildingAddress.setCity(employee.getUtvarFirmaObec());
        buildingAddress.setPostalCode(employee.getUtvarFirmaPsc());
        building.setBuildingAddress(buildingAddress);
    return building;
    }

    @NotNull
    private String getPointGroupId(EmployeeType employee) {
        // The first two characters of utvarIdmzdy plus "0": "4512" gives "450" and "7" gives "70".
        // A null utvarIdmzdy yields null from substring, and concat then throws
        // NullPointerException.
        return StringUtils.substring(employee.getUtvarIdmzdy(), 0, 2).concat("0");
    }

    private CAFIN createCafin(BigInteger callerId) {
        CAFIN cafin = new CAFIN();
        // The caller id is sent as text, and the same value later keys the stored reply status.
        cafin.setCallerId(String.valueOf(callerId));
        cafin.setBatchOrder(BATCH_ORDER);
        cafin.setBatchTotal(BATCH_TOTAL);
        cafin.setCompanyGroupId(cafeteriaCompanyGroupId);
        return cafin;
    }

    private Company createCompany() {
        Company company = new Company();
        company.setCompanyExternalId(cafeteriaExternalId);
        return company;
    }

    /**
     * Pripravit data uzivatele pro odeslani do Cafeterie
     *
     * @param container       objekt vkladajici uzivatele
     * @param dochazkaEmployee data uzivatele z Dochazky
     * @return pripraveny container s uzivatelem
     */
    public EmployeeContainer addUser(EmployeeContainer container, EmployeeType dochazkaEmployee) {
        // Login is loginPrefix plus osc; the osc itself is the user's external id.
        User user = new User();
        user.setLogin(getUserLogin(dochazkaEmployee.getOsc()));
        user.setExternalId(dochazkaEmployee.getOsc());
        user.setFirstName(dochazkaEmployee.getJmeno());
        user.setLastName(dochazkaEmployee.getPrijmeni());
        user.setSex(dochazkaEmployee.getPohlavi() == 1 ? SEX_MALE : SEX_FEMALE);
        container.setUser(user);
        return container;
    }

    /**
     * Pripravi na odeslani data zamesnance
     *
     * @param dochazkaEmployee data zamestnance
     * @param pointChange      detaily o zmene kontu
     * @return pripraveny objekt zamesnance
     */
    private EmployeeContainer fillEmployee(EmployeeType dochazkaEmployee, ManualPointChange pointChange) {
        // Two modes. With an employee, a full employment is built. With null and a point change,
        // as putMoneyToSodexo calls it, the employment holds only the company id and that change.
        EmployeeContainer container = new EmployeeContainer();
        Employment employment = new Employment();
        // Set in both modes, so even a bare point change names the company.
        employment.setCompanyExternalId(cafeteriaExternalId);

        if (pointChange != null) {
            employment.addManualPointChange(pointChange);
        }

        if (dochazkaEmployee != null) {
            employment.setPersonNumber(dochazkaEmployee.getOsc());
            employment.setEnabled(true);
            // Zatim staticke pocitani vysky uvazku uzivatele.
            employment.setLoad(load);
            // Phone and email are set only when non-empty.
            if (StringUtils.isNotEmpty(dochazkaEmployee.getMobil())) {
                employment.setAuthorizedPhone(dochazkaEmployee.getMobil());
            }
            // Each date has its own try, so an unparsable birth date still lets the start date
            // through; a bad date is logged and left unset.
            try {
                if (StringUtils.isNotEmpty(dochazkaEmployee.getDatumNarozeni())) {
                    employment.setBirthDate(convertDateToXmlGC(dochazkaEmployee.getDatumNarozeni()));
                }
            } catch (DateTimeParseException ex) {
                logger.warn("Datum narození `" + dochazkaEmployee.getDatumNarozeni() + "` uživatele: " + dochazkaEmployee.getOsc() + " není možné zpracovat.");
            }
            try {
                if (StringUtils.isNotEmpty(dochazkaEmployee.getDatumNastupu())) {
                    employment.setSuccessionDate(convertDateToXmlGC(dochazkaEmployee.getDatumNastupu()));
                }
            } catch (DateTimeParseException ex) {
                logger.warn("Datum nástupu `" + dochazkaEmployee.getDatumNastupu() + "` uživatele: " + dochazkaEmployee.getOsc() + " není možné zpracovat.");
            }
            employment.setPosition(dochazkaEmployee.getKategorie());
            if (StringUtils.isNotEmpty(dochazkaEmployee.getEmail())) {
                employment.setContactEmail(dochazkaEmployee.getEmail());
            }
            employment.setDepartmentExternalId(dochazkaEmployee.getUtvarZkratka());
            employment.setBuildingExternalId(getBuildingExternalId(dochazkaEmployee));
            employment.setPointGroupExternalId(getPointGroupId(dochazkaEmployee));
            // Exactly one organization unit is added, with the id getOrganizationUnit uses for the
            // company structure.
            Employment.OrganizationUnits.Add organizationUnit = getAddOrganizationUnit(dochazkaEmployee);
            Employment.OrganizationUnits organizationUnits = new Employment.OrganizationUnits();
            organizationUnits.addAdd(organizationUnit);
            employment.setOrganizationUnits(organizationUnits);

            // Built from the employee's own street, city and postal code, not the workplace ones.
            employment.setDeliveryAddress(getDeliveryAddress(dochazkaEmployee));
        }
        container.addEmployment(employment);
        return container;
    }

    @NotNull
    private DeliveryAddress getDeliveryAddress(EmployeeType dochazkaEmployee) {
        DeliveryAddress deliveryAddress = new DeliveryAddress();
        deliveryAddress.setStreet(getStreet(dochazkaEmployee.getUlice()));
        deliveryAddress.setBuildingNumber(getBuildingNumber(dochazkaEmployee.getUlice()));
        deliveryAddress.setCity(dochazkaEmployee.getObec());
        deliveryAddress.setPostalCode(dochazkaEmployee.getPsc());
        return deliveryAddress;
    }

    @NotNull
    private Employment.OrganizationUnits.Add getAddOrganizationUnit(EmployeeType dochazkaEmployee) {
        Employment.OrganizationUnits.Add organizationUnit = new Employment.OrganizationUnits.Add();
        organizationUnit.setExternalId(getOrganizationUnitExternalId(dochazkaEmployee));
        return organizationUnit;
    }

    @Nullable
    private String getOrganizationUnitExternalId(EmployeeType dochazkaEmployee) {
        // May return null, since substring of null is null; a value shorter than three characters
        // is returned whole.
        return StringUtils.substring(dochazkaEmployee.getUtvarPopis(), 0, 3);
    }

    @NotNull
    private String getBuildingExternalId(EmployeeType dochazkaEmployee) {
        // Result is cafeteriaExternalId plus "/" plus utvarFirmaId.
        return cafeteriaExternalId + "/" + dochazkaEmployee.getUtvarFirmaId();
    }

    /**
     * Nahrat peníze přes Docházku
     *
     * @return true při úspěchu
     */
    @Scheduled(cron = "${api.cafeteria.transferMoneyFromDochazka.cron}")
    public boolean getMoneyFromDochazka() {
        if (!sodexo.isEnabled()) {
            return false;
        }
        // Targets the previous month; minus rolls the year back, so a run in January gives month
        // 12 of the year before.
        LocalDate localDate = LocalDate.now().minus(1, ChronoUnit.MONTHS);
        Integer month = localDate.getMonth().getValue();
        Integer year = localDate.getYear();
        return getMoneyFromDochazka(month, year);
    }

    /**
     * Nahrat peníze přes Docházku pro zadaný rok a měsíc
     *
     * @param month Měsíc
     * @param year  Rok
     * @return true při úspěchu
     */
    @Transactional
    public boolean getMoneyFromDochazka(Integer month, Integer year) {
        // Null month or year throws NullPointerException before Dochazka is called.
        Validate.notNull(month);
        Validate.notNull(year);
        MonthStatusReplyType monthStatus = dochazka.getMonthStatus(month, year);
        // obdobi is month, slash and year, without a leading zero on the month.
        String obdobi = String.valueOf(month).concat("/").concat(String.valueOf(year));
        // Both payment ids are looked up before the status checks, and only the payment method id
        // must be non-null.
        Integer zpusobPlatbyId = paymentDao.getPaymentMethodId(BasePaymentDao.SODEXO_ZPUSOB_PLATBY_DOCHAZKA_INDEX);
        Integer druhPlatbyId = paymentDao.getPaymentTypeId(PaymentDao.PAYMENT_TYPE_MEAL_INDEX);
        Validate.notNull(zpusobPlatbyId);
        if (!monthStatus.isStatusSuccessful()) {
            return false;
        }
        // Only a month marked closed in Dochazka is credited; an open one is logged and returns
        // false.
        if (!monthStatus.getData().getMonthstatus().isUzavreno()) {
            logger.warn("Období: ".concat(obdobi).concat(" nebylo uzavřeno"));
            return false;
        }

        // Results are requested for the account list Dochazka itself returns.
        MonthResultReply monthResults = dochazka.getMonthResult(month, year, dochazka.getAccounts());
        if (!monthResults.isStatusSuccessful()) {
            return false;
        }
        // Stops at the first result that fails. Exceptions are caught inside
        // addMoneyToUserAccount, so none escapes, and Spring rolls back only when one does;
        // credits already written for earlier results stay after a false return.
        for (MonthResultType result : monthResults.getData().getMonthResults().getMonthResult()) {
            if (!addMoneyToUserAccount(month, year, obdobi, zpusobPlatbyId, druhPlatbyId, result)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Zaúčtování peněz na uživatelský účet.
     *
     * @param month      Měsíc
     * @param year       Rok
     * @param obdobi     Plné zadání data (měsíc/rok)
     * @param zpusobPlatby ID způsobu platby
     * @param druhPlatby ID druhu platby
     * @param result     Výsledek
     * @return true při úspěchu.
     */
    private boolean addMoneyToUserAccount(Integer month, Integer year, String obdobi, Integer zpusobPlatby, Integer druhPlatby, MonthResultType result) {
        try {
            CanteenUser canteenUser = userDao.getUserByOsc(String.valueOf(result.getOsc()));
            // Skips a user who already has a payment of this method and type in the month, so
            // rerunning the job does not credit twice.
            if (!paymentDao.hasUserMoneyTypeInMonth(month, year, canteenUser.getId(), zpusobPlatby, druhPlatby)) {
                BigDecimal amount = getAmountForUser(result);
                // The same text goes to the log and the audit record, before the payment is
                // written.
                String log = "***FINANCE*** Na konto uživatele: " + canteenUser.getId() + " číslo: " + canteenUser.getPersonalNumber() +
                        " převedeno " + amount + "Kč z Docházky za období: " + obdobi;
                logger.info(log);
                auditFunction.audit(canteenUser.getId(), AuditFunction.AuditType.MONEY_TRANSFER.getTypeId(), log);
                paymentDao.addMoneyToUser(canteenUser.getId(), amount, zpusobPlatby, druhPlatby, obdobi, null);
                // The credit mail goes to the user's email after the payment is stored.
                mailer.dochazkaCreditTask(amount, obdobi, canteenUser.getEmail());
            }
        } catch (UsernameNotFoundException ex) {
            logger.warn("Uživatel s evidenčním číslem: " + result.getOsc() + " nebyl nalezen v iCanteen a nebyly mu převedeny peníze.");
            mailer.applicationErrorTask("Uživatel s evidenčním číslem: " + result.getOsc() + " nebyl nalezen v iCanteen a nebyly mu převedeny peníze." + ex.getMessage());
        } catch (DataAccessException ex) {
            logger.error("Nepodařilo se načíst potřebná data pro převod peněz z Docházky" + result, ex);
            mailer.applicationErrorTask("Nepodařilo se načíst potřebná data pro převod peněz z Docházky" + result + ex);
            return false;
        } catch (RuntimeException ex) {
            logger.error("Chyba při převodu peněz z docházky do BonAp", ex);
            mailer.applicationErrorTask("Chyba při převodu peněz z docházky do BonAp" + ex);
            return false;
        }
        return true;
    }

    /**
     * Vložit peníze na účet Sodexo
     *
     * @param user   Uživatel
     * @param amount Výše platby v Kč
     */
    @Transactional
    public boolean putMoneyToSodexo(CanteenUser user, BigDecimal amount) {
        BigInteger callerId = repository.generateCallerId();
        CAFIN cafin = createCafin(callerId);

        ManualPointChange pointChange = new ManualPointChange();
        // toBigInteger drops the fraction, so an amount of 150.75 sends 150 points.
        pointChange.setPoints(amount.toBigInteger());
        // Uses the point-change mode of fillEmployee, with no employee data.
        EmployeeContainer container = fillEmployee(null, pointChange);
        // The employee is referenced only by the user's personal number, with no user block.
        container.setUserExternalId(user.getPersonalNumber());
        cafin.addEmployee(container);

        CAFREPLY reply = sodexo.sendCafinRequest(cafin);
        // Short-circuits in order: a null reply skips the status update, and the debit needs both
        // a stored status and reply code 200.
        if (reply != null && repository.updateRequestStatus(callerId, reply.getRequestId(), reply.getValue(), reply.getCode()) && HttpStatus.OK.value() == reply.getCode().intValue()) {
            // The debit is the negated amount, under the payment method found by
            // SODEXO_ZPUSOB_PLATBY_SODEXO_INDEX, with the cafeteria request id stored alongside
            // it.
            paymentDao.addMoneyToUser(user.getId(), amount.negate(),
                    paymentDao.getPaymentMethodId(BasePaymentDao.SODEXO_ZPUSOB_PLATBY_SODEXO_INDEX), paymentDao.getPaymentTypeId(PaymentDao.PAYMENT_TYPE_MEAL_INDEX), null, reply.getRequestId());
            String log = "***FINANCE*** Uživatel: " + user.getId() + " převedl " + amount + "Kč na účet Cafeterie";
            logger.info(log);
            auditFunction.audit(user.getId(), AuditFunction.AuditType.MONEY_TRANSFER.getTypeId(), log);
        } else {
            logger.warn("Nepodařilo se poslat peníze Uživatele: " + user.getId() + " ve výši " + amount + "Kč na účet Cafeterie");
            mailer.applicationErrorTask("Nepodařilo se poslat peníze Uživatele: " + user.getId() + " ve výši " + amount + "Kč na účet Cafeterie");
            return false;
        }
        return true;
    }

    /**
     * Konverze data z formatu ISO_8601 do XMLGregorianCalendar
     *
     * @param date datum v yyyy-MM-dd
     * @throws DateTimeParseException v pripade ze se datum nepodari rozparsovat
     */
    private XMLGregorianCalendar convertDateToXmlGC(String date) {
        // Parsing happens outside the try, so DateTimeParseException reaches the caller.
        // LocalDate.toString gives yyyy-MM-dd, which becomes an XML date with no time or zone.
        LocalDate localDate = LocalDate.parse(date, FORMATTER);
        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(localDate.toString());
        } catch (DatatypeConfigurationException e) {
            logger.error("Není možné parsovat datum: " + date, e);
        }
        // Reached only when DatatypeFactory cannot be created; the caller then sets a null date.
        return null;
    }

    private BigDecimal getAmountForUser(MonthResultType result) {
        // Všechna konta se zatím započítávají stejně
        switch (result.getKonto()) {
            case 59:
                return result.getCastka();
            case 63:
                return result.getCastka();
            default:
                return result.getCastka();
        }
    }

    public String getUserLogin(String personNumber) {
        // Also used by addUser, so logins sent in requests follow the same rule.
        return loginPrefix + personNumber;
    }

    /**
     * Vrati nazev ulice
     *
     * @param dochazkaUlice Konkatenovaná ulice i s cislem popisnym
     * @return ulice, v pripade nejasnosti cela hodnota
     */
    private static String getStreet(String dochazkaUlice) {
        // Text before the first comma: "Main,12" gives "Main", a value without a comma is returned
        // whole, and null gives null.
        return StringUtils.substringBefore(dochazkaUlice, STREET_SEPARATOR);
    }

    /**
     * Vrati cislo popisne
     *
     * @param dochazkaUlice Konkatenovaná ulice i s cislem popisnym
     * @return cislo popisne, v pripade nejasnosti prazdny retezec
     */
    private static String getBuildingNumber(String dochazkaUlice) {
        // With a comma, the part after it, keeping any space: "Main, 12" gives " 12". Without one,
        // the part after the first space: "Nova Ves 7" gives "Ves 7". Null input throws
        // NullPointerException.
        if (StringUtils.substringAfter(dochazkaUlice, STREET_SEPARATOR).isEmpty()) {
            return StringUtils.substringAfter(dochazkaUlice, " ");
        }
        return StringUtils.substringAfter(dochazkaUlice, STREET_SEPARATOR);
    }

    public SodexoRepository getRepository() {
        return repository;
    }

    public void setRepository(SodexoRepository repository) {
        // Replaces the autowired repository for every later call on this instance.
        this.repository = repository;
    }
}
