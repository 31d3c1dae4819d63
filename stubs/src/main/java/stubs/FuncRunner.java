// Stand-in for the host platform: calls a function with params and body nodes.
package stubs;

import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.brinofen.message.HiXmlETF;

public class FuncRunner {
	public static void main(String[] args) throws Exception {
		HiATLParam param = new HiATLParam();
		HiXmlETF body = new HiXmlETF();
		for (int i = 2; i < args.length; i++) {
			String[] nameValue = args[i].split("=", 2);
			if (nameValue[0].contains(".")) {
				body.addNodeBase(nameValue[0], nameValue[1]);
			} else {
				param.put(nameValue[0], nameValue[1]);
			}
		}
		HiMessage msg = new HiMessage();
		msg.setBody(body);
		HiMessageContext ctx = new HiMessageContext();
		ctx.setCurrentMsg(msg);
		Object func = Class.forName(args[0]).newInstance();
		System.out.println(func.getClass().getMethod(args[1], HiATLParam.class, HiMessageContext.class).invoke(func, param, ctx));
		System.out.println(body);
	}
}
