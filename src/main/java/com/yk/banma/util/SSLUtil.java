/*
 * Builds TLS socket factories and key managers from certificate and key store streams.
 * getSSLSocketFactory loads each given X.509 certificate into a fresh in-memory key store and
 * makes it the sole trust source of a new TLS context. getKeyManagers opens a BKS key store whose
 * result can be passed as the keyManagers argument to present client keys. Failures inside the try
 * blocks are printed and turned into a null return instead of being thrown.
 */
package com.yk.banma.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLUtil {

	/**
	 * 根据pem证书，获取SSLSocketFactory
	 */
	public static SSLSocketFactory getSSLSocketFactory(InputStream... certificates){
		// Null key managers means the context presents no client keys of its own.
		return getSSLSocketFactory(null, certificates);
	}

	/**
	 * 根据pem证书，获取SSLSocketFactory
	 * @param keyManagers
	 */
	public static SSLSocketFactory getSSLSocketFactory(KeyManager[] keyManagers, InputStream... certificates){
		try {
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null creates an empty store, so only the certificates passed in are
			// trusted.
			keyStore.load(null);
			int index = 0;
			for(InputStream certificate : certificates){
				// Aliases follow argument order, e.g. three streams get "0", "1" and "2".
				String certificateAlias = Integer.toString(index++);
				// Any stream that fails to parse aborts the loop, and the catch below makes the
				// whole method return null.
				keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
				try {
					if (certificate != null)
						certificate.close();
				} catch (IOException e){
				}
			}
			SSLContext sslContext = SSLContext.getInstance("TLS");
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// The trust managers accept only chains rooted in the certificates just added to the
			// key store.
			trustManagerFactory.init(keyStore);
			sslContext.init(keyManagers, trustManagerFactory.getTrustManagers(), new SecureRandom());
			return sslContext.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Callers must check for null, which signals any failure above, including an unknown
		// algorithm.
		return null;
	}

	/**
	 * 根据keyStore数据创建KeyManager[]
	 */
	public static KeyManager[] getKeyManagers(InputStream keyStorePath, String keyStorePsw) {
		KeyManager[] keyManagers = null;
		try {
			KeyStore ks = KeyStore.getInstance("BKS");
			// The same password opens the store and, below, recovers its private keys; a null
			// password throws NullPointerException, which none of the catches handle.
			ks.load(keyStorePath, keyStorePsw.toCharArray());
			// Create key manager
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagerFactory.init(ks, keyStorePsw.toCharArray());
			keyManagers = keyManagerFactory.getKeyManagers();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stays null when any caught exception occurred.
		return keyManagers;
	}
}
