/*
 * Starts a ComGate payment for a user when the service's enabled flag is set. It inserts a new
 * ic_comgate_payment row with the amount, then passes that row's generated id as refId to
 * ComGateClient.createPayment. It returns the client's redirect URL, or null. The insert and the
 * client's transId update run in one transaction.
 */
package cz.tortalin.zw.comgate;

import cz.tortalin.zw.icant.auth.CanteenUser;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Configuration
@PropertySources({
        @PropertySource("classpath:application.properties"),
        @PropertySource("file:${ic.properties}")
})
public class ComGateService {

    // Separate from ComGateClient's field with the same key. setEnabled here changes only this
    // service.
    @Value("${api.comgate.enabled}")
    private boolean enabled;

    @Autowired
    private ComGateClient comgate;

    @Autowired
    private ComGateRepository repository;

    /**
     * Create new payment via comgate client
     *
     * @param user paying user
     * @param amount amount in crowns
     * @return redirect URL
     */
    @Transactional
    public String payWithComgate(CanteenUser user, BigDecimal amount){
        if(enabled){
            // prepare new payment request
            Long requestId = repository.createNewRequest(user, amount);
            // create payment via comgate
            return comgate.createPayment(requestId, user, amount);
        }
        // When disabled, no row is created and there is no redirect.
        return null;
    }

    public ComGateClient getComgate() {
        return comgate;
    }

    public void setComgate(ComGateClient comgate) {
        this.comgate = comgate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
