/*
 * Starts every stand-in server for a local run, each on the port of its outside system's address as
 * the application sees it: application.properties overridden by the given file (stubs/ic.properties);
 * runs until it is stopped.
 */
package stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Later load calls overwrite earlier keys, so the given file wins over application.properties.
 * URI.getPort gives -1 for a URL that names no port. The final join never returns.
 */
public class StubServers {

    public static void main(String[] args) throws Exception {
        Properties p = new Properties();
        try (Reader defaults = new InputStreamReader(StubServers.class.getResourceAsStream("/application.properties"), StandardCharsets.UTF_8)) {
            p.load(defaults);
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(args.length > 0 ? args[0] : "stubs/ic.properties"), StandardCharsets.UTF_8)) {
            p.load(reader);
        }
        String app = p.getProperty("app.externalUrl");
        ComGateServer.start(port(p, "api.comgate.uri.base"), app);
        CafeteriaServer.start(port(p, "api.cafeteria.uri.base"), app, p.getProperty("api.cafeteria.user"), p.getProperty("api.cafeteria.password"));
        DochazkaServer.start(port(p, "api.dochazka.uri"), new File("stubs/dochazka"));
        IpsServer.start(port(p, "api.ips.uri"));
        SmtpServer.start(Integer.parseInt(p.getProperty("mail.smtp.port")), new File("target/mail"));
        LdapServer.start(port(p, "ldap.url"), new File("stubs/ldap/users.ldif"));
        KeyShieldServer.start(port(p, "ksso.url"), new File("stubs/keyshield/users.properties"), p.getProperty("ksso.apiKey"));
        System.out.println("Stand-in servers are running.");
        Thread.currentThread().join();
    }

    private static int port(Properties p, String key) {
        return URI.create(p.getProperty(key)).getPort();
    }
}
