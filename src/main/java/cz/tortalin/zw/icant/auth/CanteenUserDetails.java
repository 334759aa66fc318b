/*
 * Extends Spring Security's User with one mutable reference to the diner, set after construction,
 * so code that holds the authenticated principal can reach the diner record.
 */
package cz.tortalin.zw.icant.auth;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;

/**
 * Spring Security user details that carry the canteen user (diner) they were loaded for, so the
 * signed-in diner can be read back from the authentication.
 */
public class CanteenUserDetails extends User {

    private static final long serialVersionUID = 1L;

    /**
     * The constructor does not set it, so it stays null until setUser is called; whoever builds
     * these details must set it.
     */
    private CanteenUser user;

    public CanteenUserDetails(String username, String password, boolean enabled, boolean accountNonExpired,
            boolean credentialsNonExpired, boolean accountNonLocked, Collection<? extends GrantedAuthority> authorities) {
        super(username, password, enabled, accountNonExpired, credentialsNonExpired, accountNonLocked, authorities);
    }

    /**
     * @return the diner these details belong to
     */
    public CanteenUser getUser() {
        return user;
    }

    /**
     * @param user the diner these details belong to
     */
    public void setUser(CanteenUser user) {
        this.user = user;
    }
}
