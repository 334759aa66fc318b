/*
 * Static helpers that give page code access to JSF-scoped objects and to the logged-in canteen
 * user. getScopedObject evaluates an EL name against the current FacesContext, and getUser reads
 * the Spring Security context. The two deprecated getters read fixed keys straight from the
 * session map.
 */
package cz.tortalin.zw.icant.util;

import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.auth.CanteenUserDetails;
import cz.tortalin.zw.icant.db.UserControllerImpl;

import java.util.Map;

import javax.faces.application.Application;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.sql.DataSource;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 *  Trida umoznuje pristup k objektum v requestScope, sessionScope a applicationScope
 *
 */
public class ScopeUtils
{
    
    
    /** Ziskat objekt , ktery je ulozen v nektere pametove zone
     *@param attributeId je kod objektu, so ktereho bude ziskan odkaz
     *@return odkaz na objekt
     */
    public static Object getScopedObject(String attributeId)
    {
        // The name is wrapped as #{name} and resolved through JSF, so it can find managed beans
        // and request, session or application attributes; an active FacesContext is required.
        Application application = FacesContext.getCurrentInstance().getApplication();
        ValueBinding valueBinding = application.createValueBinding("#{" + attributeId + "}");
        return valueBinding.getValue(FacesContext.getCurrentInstance());
    }

    public static CanteenUser getUser() {
        Authentication authentication =  SecurityContextHolder.getContext().getAuthentication();
        // The authentication details are checked before the principal. If neither holds
        // CanteenUserDetails, the call fails with UnsupportedOperationException, and a missing
        // Authentication fails earlier with NullPointerException.
        if (authentication.getDetails() instanceof CanteenUserDetails)
            return ((CanteenUserDetails)authentication.getDetails()).getUser();
        if (authentication.getPrincipal() instanceof CanteenUserDetails)
            return ((CanteenUserDetails)authentication.getPrincipal()).getUser();
        throw new UnsupportedOperationException("Není možné získat objekt uživatele ze SecurityContextu");
    }

    @Deprecated
    public static DataSource getDataSource()
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        // These getters return null when the session has no such key, and a value of another type
        // ends in ClassCastException.
        Map map = context.getSessionMap();
        return (DataSource) map.get("dataSource");
    }

    @Deprecated
    public static UserControllerImpl getUserController()
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        Map map = context.getSessionMap();
        return (UserControllerImpl) map.get("userController");
    }
}
