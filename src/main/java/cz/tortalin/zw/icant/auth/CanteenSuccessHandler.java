package cz.tortalin.zw.icant.auth;

import cz.tortalin.zw.icant.util.ScopeUtils;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationSuccessHandler;

/**
 * The {@link CanteenSuccessHandler} strategy is based on a redirection URL to
 * which clients are redirected after the authentication process has been fully
 * completed.
 *
 */
public class CanteenSuccessHandler extends SimpleUrlAuthenticationSuccessHandler {

  @Override
  protected void handle(HttpServletRequest request,
          HttpServletResponse response,
          Authentication authentication) throws IOException, ServletException {
    String targetUrl = determineTargetUrl(request, response);
    String homePage = ScopeUtils.getUser().getHomePage();
    String userAgent = request.getHeader("User-Agent");
    String httpAccept = request.getHeader("Accept");
    UAgentInfo detector = new UAgentInfo(userAgent, httpAccept);
    // Only a home page ending in .jsp replaces main.jsp in the default target. Any other value
    // keeps the default URL.
    if (homePage != null && homePage.endsWith(".jsp")) {
      targetUrl = StringUtils.replace(targetUrl, "main.jsp", homePage);
    }

    // Runs after the home-page substitution, so it turns either the substituted page or main.jsp
    // into mobile.jsp. With a null homePage the first replace leaves the URL unchanged.
    if (detector.detectMobileQuick()) {
      targetUrl = StringUtils.replace(targetUrl, homePage, "mobile.jsp");
      targetUrl = StringUtils.replace(targetUrl, "main.jsp", "mobile.jsp");
    }

    getRedirectStrategy().sendRedirect(request, response, targetUrl);
  }
}
