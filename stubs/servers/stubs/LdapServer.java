// Stand-in for the LDAP directory and the Active Directory domain controller that the sign-in asks
// (ldap.url, ad.url): an in-memory directory (UnboundID LDAP SDK) holding the entries of an LDIF file
// (stubs/ldap/users.ldif), whose first entry is the base. It answers searches and simple binds by DN
// against the entries' userPassword; like a domain controller it also takes a bind as user@domain,
// binding as the entry whose userPrincipalName that is (an unknown one is refused as invalid
// credentials).
package stubs;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.unboundid.ldif.LDIFException;
import com.unboundid.ldif.LDIFReader;

import java.io.File;
import java.io.IOException;

/**
 * The constructor reads only the first LDIF entry, taking its DN as the base, and then imports the
 * whole file. The bind interceptor rewrites a user@domain name to the DN of the matching entry
 * before the directory checks userPassword. A name that contains "=" passes through unchanged.
 */
public class LdapServer {

    private InMemoryDirectoryServer directory;

    private LdapServer(int port, File ldif) throws IOException, LDAPException, LDIFException {
        String base;
        try (LDIFReader reader = new LDIFReader(ldif)) {
            base = reader.readEntry().getDN();
        }
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(base);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", port));
        // Active Directory's object class user and its attributes are not in the standard schema.
        config.setSchema(null);
        config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
            @Override
            public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) throws LDAPException {
                SimpleBindRequest bind = request.getRequest();
                String name = bind.getBindDN();
                if (name.contains("@") && !name.contains("=")) {
                    SearchResultEntry entry = directory.searchForEntry(base, SearchScope.SUB, Filter.createEqualityFilter("userPrincipalName", name));
                    if (entry == null) {
                        throw new LDAPException(ResultCode.INVALID_CREDENTIALS, "Unknown user " + name);
                    }
                    request.setRequest(new SimpleBindRequest(entry.getDN(), bind.getPassword().getValue()));
                }
            }
        });
        directory = new InMemoryDirectoryServer(config);
        directory.importFromLDIF(true, ldif);
        directory.startListening();
    }

    /**
     * @param port port to listen on (the port of ldap.url and ad.url)
     * @param ldif the directory's entries, the base entry first
     */
    public static LdapServer start(int port, File ldif) throws IOException, LDAPException, LDIFException {
        return new LdapServer(port, ldif);
    }

    public void stop() {
        directory.shutDown(true);
    }
}
