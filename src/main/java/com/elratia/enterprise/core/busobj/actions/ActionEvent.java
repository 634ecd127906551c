/*
 * Base for action events routed through RoutableEvent. Each subclass fixes its numeric action code
 * by overriding setActionCode(), which both constructors call. Each subclass also supplies its own
 * getActionString(), which toString() uses.
 */
package com.elratia.enterprise.core.busobj.actions;

import com.elratia.common.core.event.RoutableEvent;
import com.elratia.common.core.message.MessageEvent;

public abstract class ActionEvent extends RoutableEvent {
	private static final long serialVersionUID = 7535076416125632230L;

	private String user = null;
	private int actionCode;

	public ActionEvent() {
		super();
		setActionCode();
	}

	public ActionEvent(String user, String guid) {
		super(guid);
		setActionCode();
		setUser(user);
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * The constructors call this through dynamic dispatch, so the subclass code is set before the
	 * subclass constructor body runs.
	 */
	public abstract void setActionCode();

	public void setActionCode(int actionCode) {
		this.actionCode = actionCode;
	}

	public int getActionCode() {
		return actionCode;
	}

	/**
	 * Builds the MessageEvent from this event's GUID and action request, with msg as the message
	 * text.
	 */
	public MessageEvent getMessageEvent(String msg) {
		return new MessageEvent(getGUID(), getActionRequest(), msg);
	}

	public abstract String getActionString();

	@Override
	public String toString() {
		return "User " + getUser() + " has requested action " + getActionString();
	}
}
