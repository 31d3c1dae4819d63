// Stand-in for the UnionPay ACP SDK's settings.
package com.unionpay.acp.sdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Properties;

public class SDKConfig {
	private static final SDKConfig CONFIG = new SDKConfig();
	private Properties properties = new Properties();
	private File folder;

	public static SDKConfig getConfig() {
		return CONFIG;
	}

	public void loadPropertiesFromPath(String path) {
		folder = new File(path);
		properties = new Properties();
		try (InputStream in = new FileInputStream(new File(folder, "acp_sdk.properties"))) {
			properties.load(in);
		} catch (IOException e) {
			// none there: they stay empty
		}
	}

	public Properties getProperties() {
		return properties;
	}

	/**
	 * Reads a plain backUrl key, where the ACP SDK's own acp_sdk.properties names it
	 * acpsdk.backTransUrl.
	 */
	public String getBackRequestUrl() {
		return properties.getProperty("backUrl");
	}

	public String getBatchTransUrl() {
		return properties.getProperty("batchUrl");
	}

	public String getFrontRequestUrl() {
		return properties.getProperty("frontUrl");
	}

	KeyStore.PrivateKeyEntry getSignCert() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		char[] pwd = properties.getProperty("keyStorePwd").toCharArray();
		try (InputStream in = new FileInputStream(new File(folder, properties.getProperty("keyStore")))) {
			store.load(in, pwd);
		}
		return (KeyStore.PrivateKeyEntry) store.getEntry(store.aliases().nextElement(), new KeyStore.PasswordProtection(pwd));
	}
}
