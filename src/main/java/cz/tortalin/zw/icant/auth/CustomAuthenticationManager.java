package cz.tortalin.zw.icant.auth;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.ldap.authentication.LdapAuthenticationProvider;
import org.springframework.security.ldap.authentication.ad.ActiveDirectoryLdapAuthenticationProvider;

/**
 * Provider manager which removes authentication providers disabled in
 * properties
 *
 *
 */
public class CustomAuthenticationManager extends ProviderManager implements AuthenticationManager {

    // class logger
    private static final Log LOGGER = LogFactory.getLog(CustomAuthenticationManager.class);
    /**
     * Only ldapEnabled and adEnabled affect filtering here. The other flags are injected and
     * exposed through getters only.
     */
    @Value("${ldap.enabled}")
    private boolean ldapEnabled = false;
    @Value("${ad.enabled}")
    private boolean adEnabled = false;
    @Value("${ksso.enabled}")
    private boolean keyshieldSsoEnabled = false;
    @Value("${saml2.enabled}")
    private boolean samlEnabled = false;
    @Value("${cas.enabled}")
    private boolean casEnabled = false;
    @Value("${formLogin.enabled}")
    private boolean formLoginEnabled = true;

    /**
     * @param providers
     */
    public CustomAuthenticationManager(List<AuthenticationProvider> providers) {
        super(providers);
    }

    /**
     * @param providers
     * @param parent
     */
    public CustomAuthenticationManager(List<AuthenticationProvider> providers, AuthenticationManager parent) {
        super(providers, parent);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // The parent checks the full provider list first. Filtering runs afterwards, so a list
        // emptied by disabled providers is not checked again.
        super.afterPropertiesSet();
        filterProviders();
    }

    /**
     * Filters out authentication types, which are disabled in properties.
     */
    protected synchronized void filterProviders() {
        // ProviderManager hands back its own list, so removing from it changes which providers
        // this manager uses.
        List<AuthenticationProvider> filteredProviders = this.getProviders();
        // Removal is deferred until after the loop, because removing during the for-each would
        // throw ConcurrentModificationException.
        List<AuthenticationProvider> foundForRemove = new ArrayList<>();
        for (AuthenticationProvider authenticationProvider : filteredProviders) {
            // ActiveDirectoryLdapAuthenticationProvider is not a subclass of
            // LdapAuthenticationProvider. Each type is matched and governed by its own flag.
            if (authenticationProvider instanceof LdapAuthenticationProvider) {
                // jestlize uzivatel zakazal LDAP authentizaci -> smazu ji z listu providers
                if (!ldapEnabled) {
                    foundForRemove.add(authenticationProvider);
                    LOGGER.info("LDAP Authentication Provider Disabled");
                }
            }
            if (authenticationProvider instanceof ActiveDirectoryLdapAuthenticationProvider) {
                // jestlize uzivatel zakazal AD authentizaci -> smazu ji z listu providers
                if (!adEnabled) {
                    foundForRemove.add(authenticationProvider);
                    LOGGER.info("Active Directory Authentication Provider Disabled");
                }
            }
        }
        // Disabled providers are dropped for the lifetime of the manager. Changing the flags
        // afterwards has no effect unless this method runs again.
        filteredProviders.removeAll(foundForRemove);
    }

    /**
     * @return the ldapEnabled
     */
    public boolean isLdapEnabled() {
        return ldapEnabled;
    }

    /**
     * @param ldapEnabled the ldapEnabled to set
     */
    public void setLdapEnabled(boolean ldapEnabled) {
        this.ldapEnabled = ldapEnabled;
    }

    /**
     * @return the adEnabled
     */
    public boolean isAdEnabled() {
        return adEnabled;
    }

    /**
     * @param adEnabled the adEnabled to set
     */
    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    /**
     * @return the keyshieldSsoEnabled
     */
    public boolean isKeyshieldSsoEnabled() {
        return keyshieldSsoEnabled;
    }

    /**
     * @param keyshieldSsoEnabled the keyshieldSsoEnabled to set
     */
    public void setKeyshieldSsoEnabled(boolean keyshieldSsoEnabled) {
        this.keyshieldSsoEnabled = keyshieldSsoEnabled;
    }

    /**
     * @return the samlEnabled
     */
    public boolean isSamlEnabled() {
        return samlEnabled;
    }

    /**
     * @param samlEnabled the samlEnabled to set
     */
    public void setSamlEnabled(boolean samlEnabled) {
        this.samlEnabled = samlEnabled;
    }

    /**
     * @return the casEnabled
     */
    public boolean isCasEnabled() {
        return casEnabled;
    }

    /**
     * @param casEnabled the casEnabled to set
     */
    public void setCasEnabled(boolean casEnabled) {
        this.casEnabled = casEnabled;
    }

    /**
     * @return the formLoginEnabled
     */
    public boolean isFormLoginEnabled() {
        return formLoginEnabled;
    }

    /**
     * @param formLoginEnabled the formLoginEnabled to set
     */
    public void setFormLoginEnabled(boolean formLoginEnabled) {
        this.formLoginEnabled = formLoginEnabled;
    }
}
