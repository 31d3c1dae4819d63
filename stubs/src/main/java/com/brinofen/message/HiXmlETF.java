// Stand-in for the host platform's XML message body, on dom4j.
package com.brinofen.message;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class HiXmlETF implements HiETF {
	private final Element element;

	public HiXmlETF() {
		this(DocumentHelper.createElement("ROOT"));
	}

	private HiXmlETF(Element element) {
		this.element = element;
	}

	public void addNodeBase(String path, String value) {
		Element node = element;
		for (String name : path.split("\\.")) {
			Element child = node.element(name);
			node = child != null ? child : node.addElement(name);
		}
		node.setText(value);
	}

	public List<HiXmlETF> getGrandChildNodesBase(String name) {
		List<HiXmlETF> found = new ArrayList<HiXmlETF>();
		for (Element child : element.elements()) {
			HiXmlETF node = new HiXmlETF(child);
			if (name.equals(child.getName())) {
				found.add(node);
			}
			found.addAll(node.getGrandChildNodesBase(name));
		}
		return found;
	}

	public String toString() {
		return element.asXML();
	}
}
