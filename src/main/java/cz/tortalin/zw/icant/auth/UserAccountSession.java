/*
 * Session-scoped holder of the user's MessagesModel. reset invalidates that model's cache, which
 * the switch-user listener calls so messages are rebuilt for the new identity.
 */
package cz.tortalin.zw.icant.auth;

import cz.tortalin.zw.icant.db.MessagesModel;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.SessionScope;

@Component
@SessionScope
public class UserAccountSession implements Serializable {

	private static final long serialVersionUID = 1L;

	@Autowired
	private MessagesModel messageModel;

	/**
	 * Invalidates only the cache. The MessagesModel instance stays the same for the rest of the
	 * session.
	 */
	public void reset(){
		messageModel.invalidateCache();
	}

	public MessagesModel getMessageModel() {
		return messageModel;
	}

	public void setMessageModel(MessagesModel messageModel) {
		this.messageModel = messageModel;
	}

}
