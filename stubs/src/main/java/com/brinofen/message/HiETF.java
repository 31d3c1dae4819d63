// Stand-in for the host platform's message body.
package com.brinofen.message;

public interface HiETF {
	void addNodeBase(String path, String value);
}
