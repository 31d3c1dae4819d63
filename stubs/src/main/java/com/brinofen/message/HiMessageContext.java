// Stand-in for the host platform's message context.
package com.brinofen.message;

public class HiMessageContext {
	private HiMessage currentMsg;

	public HiMessage getCurrentMsg() {
		return currentMsg;
	}

	public void setCurrentMsg(HiMessage currentMsg) {
		this.currentMsg = currentMsg;
	}
}
