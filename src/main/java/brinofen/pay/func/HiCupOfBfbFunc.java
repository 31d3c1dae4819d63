/*
 * Signs message fields the UnionPay way, posts them over HTTP, and copies a verified reply back
 * into the message. SendCup reloads the SDKConfig properties from a work-directory path and picks
 * the URL by request type. It then turns the children of the chosen node into a map, expanding
 * customerInfo through CustomInfoUtil, and drops empty values. The map is signed and sent with
 * HttpClient1, and each reply key is written under the same node.
 */
package brinofen.pay.func;

import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.brinofen.message.HiXmlETF;
import com.brinofen.util.HiICSProperty;
import com.unionpay.acp.sdk.SDKConfig;
import com.unionpay.acp.sdk.SDKUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class HiCupOfBfbFunc {
	/**
	 * 将报文中的数据按银联的方式签名后发送到渠道。
	 * 入参 1.DefReqTyp 指定请求类型 1后台 2批量 3前台
	 * 2.Encoding 请求编码字符串，默认UTF-8
	 * 3.PropPath 配置文件地址（相对工作目录），SDKConfig的配置文件放在此地址
	 * 4.NodNam 报文中发送数据所在的节点，默认CUP
	 * 出参 返回的内容都写入NodNam节点下
	 * 
	 * @param param
	 * @param ctx
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public int SendCup(HiATLParam param, HiMessageContext ctx)
			throws HiException {
		// The method returns 0 on HTTP 200 with a verified or empty reply. It returns -1 for empty
		// config, a missing node or a send status of -1. It returns 2 for any other status or a
		// failed signature check.
		int ret = 1;

		/****************** 读取配置文件地址 ********/

		String propPath = "";
		// Without PropPath the default app/cap/applib under the work directory is used; a given
		// PropPath is appended with no separator, so it needs its own leading slash.
		if (param.get("PropPath") == null) {
			propPath = HiICSProperty.getWorkDir()
					+ "/app/cap/applib";
		} else {
			propPath = HiICSProperty.getWorkDir() + param.get("PropPath");
		}
		SDKConfig.getConfig().loadPropertiesFromPath(propPath);
		HiMessage msg = ctx.getCurrentMsg();
		Logger log = HiLog.getLogger(msg);
		Properties ps = SDKConfig.getConfig().getProperties();
		// An empty property set after loading stops the call with -1 before any request is built.
		if (ps.size() == 0) {
			log.info("读取参数内容为空");
			return -1;
		}
		// 遍历参数打印到日志中
		Set<Map.Entry<Object, Object>> t = ps.entrySet();
		Iterator<Map.Entry<Object, Object>> hm = t.iterator();
		StringBuilder sb = new StringBuilder();
		while (hm.hasNext()) {
			sb.append(hm.next().toString() + "--------------");

		}
		log.info("从配置文件中读取的银联通道配置信息:" + sb.toString());
		// DefReqTyp must be set, although unknown values use the back-end URL just as type 1 does.
		String reqTyp = param.get("DefReqTyp");
		if (reqTyp == null || "".equals(reqTyp)) {
			log.info("Arg DefReqTyp must set");
			throw new HiException("Arg DefReqTyp must set");
		}
		/********************** 获取请求编码方式 ********************/
		String encoding = null;
		// Only null falls back to UTF-8; an empty Encoding is passed on as it is.
		if (param.get("Encoding") == null) {
			encoding = "UTF-8";
		} else {
			encoding = param.get("Encoding");
		}
		
		/********************** 获取根节点名称 ********************/
		String nodNam = null;
		if (param.get("NodNam") == null) {
			nodNam = "CUP";
		} else {
			nodNam = param.get("NodNam");
		}

		/********************** 读取配置文件的url地址 ********************/
		String requestUrl = null;
		if ("1".equals(reqTyp)) {
			requestUrl = SDKConfig.getConfig().getBackRequestUrl();
		} else if ("2".equals(reqTyp)) {
			requestUrl = SDKConfig.getConfig().getBatchTransUrl();
		} else if ("3".equals(reqTyp)) {
			requestUrl = SDKConfig.getConfig().getFrontRequestUrl();
		} else {
			requestUrl = SDKConfig.getConfig().getBackRequestUrl();
		}

		/***************** 获取报文中的内容 ******************/
		HiXmlETF etf = (HiXmlETF) msg.getETFBody();
		List<HiXmlETF> list = etf.getGrandChildNodesBase(nodNam);
		// Only the first node matching nodNam is used, and finding none returns -1.
		if (list.size() == 0) {
			log.info("未传递发送报文参数");
			return -1;
		}
		HiXmlETF subEtf = list.get(0);
		if (subEtf == null) {
			log.info("ETF has no Cup param");
			throw new HiException("Cup Zone must set param");
		}

		Element root = null;
		try {
			root = DocumentHelper.parseText(subEtf.toString())
					.getRootElement();
		} catch (DocumentException e) {
			throw new HiException("Cup node Of etf has wrong");
		}

		List<Element> childs = root.elements();
		Map<String, String> data = new HashMap<String, String>();
		for (int i = 0; i < childs.size(); i++) {
			Element e = childs.get(i);
			// A DefReqTyp child, matched case-insensitively, is kept out of the signed request.
			if (!"DefReqTyp".equalsIgnoreCase(e.getName())) {
				if ("customerInfo".equalsIgnoreCase(e.getName())) {
					String custInfo = CustomInfoUtil.getCustomer(e.getTextTrim(), encoding);
					data.put(e.getName(), custInfo);
				} else {
					data.put(e.getName(), e.getTextTrim());
				}
			}
		}

		log.info("当前的数据" + data.keySet());

		HashMap<String, String> request = new HashMap<String, String>();
		request.putAll(data);

		// Empty or null values are removed from the copy while the original map is iterated, so
		// the collection being looped over never changes.
		Set<String> set = data.keySet();
		Iterator<String> iterator = set.iterator();

		while (iterator.hasNext()) {
			String key = iterator.next();
			if (data.get(key) == null || "".equals(data.get(key))) {
				request.remove(key);
			}
		}
		/*********** 对整体进行签名 *************/
		log.info("加密前的数据:" + request.keySet());
		String result = "";
		log.info("请求的url:" + requestUrl);
		// sign works on request in place, which is why its keys are logged before and after.
		SDKUtil.sign(request, encoding);
		log.info("签名，加密后的数据:" + request.keySet());
		log.info("请求的url:" + requestUrl);
		HttpClient1 hc = new HttpClient1(requestUrl, 30000,
				30000);
		try {
			int status = hc.send(request, encoding);
			if (200 == status) {
				result = hc.getResult();
				ret = 0;
			} else {
				// Status -1 returns -1 at once; any other non-200 status gives 2 with an empty
				// result, so no reply is parsed.
				if (status == -1) {
					ret = -1;
					log.info("接收到的结果信息:" + status);
					return ret;
				}
				log.info("接收到的结果信息:" + status);
				ret = 2;

			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new HiException("fail to send data");
		}
		if (result != null && !"".equals(result)) {

			Map<String, String> resData = SDKUtil.convertResultStringToMap(result);
			// The reply is checked before any of it reaches the message; a failed check returns 2
			// and writes nothing.
			if (SDKUtil.validate(resData, encoding)) {
				log.info("验证签名成功");
			} else {
				log.info("验证签名失败");
				ret = 2;
				return ret;
			}
			// Reply fields are written only when the body is an XML ETF, each as nodNam.key; with
			// the default node a returned key k becomes CUP.k.
			if (msg.getBody() instanceof HiXmlETF) {
				HiETF etf1 = (HiXmlETF) msg.getBody();
				Set<Map.Entry<String, String>> keys = resData.entrySet();
				Iterator<Map.Entry<String, String>> it = keys.iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					etf1.addNodeBase(nodNam + "." + entry.getKey(), entry.getValue());
				}
			}
		}
		return ret;

	}
	
	
	// 本地测试方法
	public static void main(String[] args) throws HiException {
		// Builds a CUP node with three children plus a root-level pwd outside it, then runs
		// SendCup with request type 1 and prints the return code.
		HiATLParam param = new HiATLParam();
		param.put("DefReqTyp", "1");
		param.put("encoding", "UTF-8");
		param.put("FileContent","eNorzy/OyKzKyC/IS08vzS9OKc5OK07JSUvJBgCL8Qqf");
		HiMessageContext ctx = new HiMessageContext();
		HiMessage msg = new HiMessage();
		HiXmlETF etf = new HiXmlETF();
		etf.addNodeBase("CUP.name", "x");
		etf.addNodeBase("CUP.pwd", "xx");
		etf.addNodeBase("pwd", "xx");
		etf.addNodeBase("CUP.TT", "王小明");
		msg.setBody(etf);
		ctx.setCurrentMsg(msg);
		System.out.println(new HiCupOfBfbFunc().SendCup(param, ctx));

	}

}
