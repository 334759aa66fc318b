/*
 * A FacesContext made current on the calling thread that answers only what the code under test
 * asks of it. Messages land in one list whatever their client id, and getSummaries reads them
 * back; the view root is stored as given. getApplication returns a wrapper whose
 * createValueBinding turns "#{name}" into a read-only binding to the named bean of the factory
 * passed to install(BeanFactory). Most other methods return null, false or an empty iterator.
 * release() must be called, typically in finally, or the instance stays current for later code on
 * the thread.
 */
package cz.tortalin.zw.icant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.el.ELContext;
import javax.faces.application.Application;
import javax.faces.application.ApplicationWrapper;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseStream;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;
import javax.faces.render.RenderKit;

import org.springframework.beans.factory.BeanFactory;

import com.sun.faces.el.ELContextImpl;

/**
 * The current FacesContext of a test: it collects the messages that the code adds, keeps the view
 * root it is given and, once installed with the application's beans, resolves "#{name}" to the bean
 * of that name, as the Spring EL resolver of faces-config.xml does. Created by {@link #install()},
 * removed by {@link #release()}.
 */
public class TestFacesContext extends FacesContext {

    private final List<FacesMessage> messages = new ArrayList<>();
    private BeanFactory beans;
    private UIViewRoot viewRoot;
    private final ELContext elContext = new ELContextImpl(null);

    public static TestFacesContext install() {
        TestFacesContext context = new TestFacesContext();
        // setCurrentInstance is the protected static hook of FacesContext. Until release(),
        // FacesContext.getCurrentInstance() returns this object on this thread.
        setCurrentInstance(context);
        return context;
    }

    public static TestFacesContext install(BeanFactory beans) {
        TestFacesContext context = install();
        // The plain install() leaves beans null, so only a context installed this way can resolve
        // bindings through getApplication().
        context.beans = beans;
        return context;
    }

    @Override
    public void addMessage(String clientId, FacesMessage message) {
        // clientId is ignored, so global and component messages share one list in the order added.
        messages.add(message);
    }

    @Override
    public Iterator<FacesMessage> getMessages() {
        return messages.iterator();
    }

    @Override
    public Iterator<FacesMessage> getMessages(String clientId) {
        return getMessages();
    }

    /** The summaries of the messages added so far. */
    public List<String> getSummaries() {
        List<String> summaries = new ArrayList<>();
        // Summaries keep the order in which the messages were added.
        messages.forEach(message -> summaries.add(message.getSummary()));
        return summaries;
    }

    @Override
    public void release() {
        // Only the thread's current instance is cleared; the collected messages stay readable
        // through getSummaries.
        setCurrentInstance(null);
    }

    @Override
    public Application getApplication() {
        // A new wrapper is made on each call. Only createValueBinding is overridden, and the other
        // Application methods go to getWrapped(), which returns null.
        return new ApplicationWrapper() {
            @Override
            public Application getWrapped() {
                return null;
            }

            @Override
            public ValueBinding createValueBinding(String ref) {
                // Strips the first two characters and the last one, so "#{menuBean}" becomes
                // "menuBean". The bean is fetched once here, not on each getValue.
                Object bean = beans.getBean(ref.substring(2, ref.length() - 1));
                return new ValueBinding() {
                    @Override
                    public Object getValue(FacesContext context) {
                        return bean;
                    }

                    // Writes are dropped, consistent with isReadOnly answering true.
                    @Override
                    public void setValue(FacesContext context, Object value) {
                    }

                    @Override
                    public boolean isReadOnly(FacesContext context) {
                        return true;
                    }

                    @Override
                    public Class getType(FacesContext context) {
                        // The type is the runtime class of the bean fetched when the binding was
                        // made.
                        return bean.getClass();
                    }
                };
            }
        };
    }

    @Override
    public Iterator<String> getClientIdsWithMessages() {
        // Empty even when messages were added, because messages are not kept by client id.
        return Collections.emptyIterator();
    }

    @Override
    public ExternalContext getExternalContext() {
        return null;
    }

    @Override
    public FacesMessage.Severity getMaximumSeverity() {
        // null whatever messages were added, so code that checks severity sees none.
        return null;
    }

    @Override
    public RenderKit getRenderKit() {
        return null;
    }

    @Override
    public boolean getRenderResponse() {
        return false;
    }

    @Override
    public boolean getResponseComplete() {
        return false;
    }

    @Override
    public ResponseStream getResponseStream() {
        return null;
    }

    @Override
    public void setResponseStream(ResponseStream responseStream) {
    }

    @Override
    public ResponseWriter getResponseWriter() {
        return null;
    }

    @Override
    public void setResponseWriter(ResponseWriter responseWriter) {
    }

    @Override
    public ELContext getELContext() {
        // The same EL context is returned on every call, created once with the object.
        return elContext;
    }

    @Override
    public UIViewRoot getViewRoot() {
        return viewRoot;
    }

    @Override
    public void setViewRoot(UIViewRoot root) {
        viewRoot = root;
    }

    @Override
    public void renderResponse() {
    }

    @Override
    public void responseComplete() {
    }
}
