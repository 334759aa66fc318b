/*
 * Servlet filter that either hands each request to a filter bean looked up by name or passes the
 * request straight down the chain. The enabled flag and the bean name are fixed by the
 * constructor. The delegate is resolved in init, after appContext is injected, so doFilter relies
 * on that setup having run first.
 */
package cz.tortalin.zw.icant.auth;

import java.io.IOException;

import javax.annotation.PostConstruct;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * Kdyz je filtr povolen, deleguje na filtr ziskany z beanu daneho jmena,
 * jinak pozadavek propusti dal.
 */
public class SecurityFilterWrapper implements Filter {

	private Filter wrapped;
	private final String beanName;
	/**
	 * Read on every request and also in init. Disabled wrappers never look up the bean.
	 */
	private final Boolean enabled;

	@Autowired
	private ApplicationContext appContext;

	public SecurityFilterWrapper(String beanName, Boolean enabled) {
		this.beanName = beanName;
		this.enabled = enabled;
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		if (enabled) {
			this.getWrapped().doFilter(request, response, chain);
		} else {
			chain.doFilter(request, response);
		}

	}

	@PostConstruct
	public void init() {
		// wrapped is assigned only when the named bean is a Filter. setWrapped can also supply it
		// directly.
		if (enabled) {
			final Object bean = appContext.getBean(beanName);
			if (bean instanceof Filter) {
				wrapped = (Filter) bean;
			}
		}
	}

	public Filter getWrapped() {
		return wrapped;
	}

	public void setWrapped(Filter wrapped) {
		this.wrapped = wrapped;
	}

	public String getBeanName() {
		return beanName;
	}


}
