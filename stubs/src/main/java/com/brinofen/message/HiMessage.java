// Stand-in for the host platform's message.
package com.brinofen.message;

public class HiMessage {
	private Object body;

	public HiETF getETFBody() {
		return (HiETF) body;
	}

	public Object getBody() {
		return body;
	}

	public void setBody(Object body) {
		this.body = body;
	}
}
