/*
 * Wraps a raw signature value into PKCS#7 signed data with a given X.509 certificate and returns
 * the result Base64 encoded. getCertificateSign parses a fixed hex certificate into an
 * X509Certificate through the BC provider. It then hands that certificate and a fixed signature to
 * SignSD, which fills a PKCS7SignedData and lets PKCS7SignedDataGenerater encode it.
 */
package com.symetor.hce.PBOCHCE.sign;

import com.symetor.hce.PBOCHCE.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CommonSignUtil {

	static {
		// Registers Bouncy Castle once per class load when no provider named BC exists. The
		// CertificateFactory lookup below names that provider and would otherwise throw
		// NoSuchProviderException.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}
	
	/**
	 * sd is stored as the finished signature; nothing is computed over data here. The signer is
	 * identified by the certificate's encoded issuer name and serial number, and the certificate
	 * is also placed in the certificate list.
	 */
	public static String SignSD(byte[] sd,X509Certificate cert, boolean hasCert)
	{
		/* PKCS7 Signature */
		PKCS7SignedData pkcs7 = new PKCS7SignedData();
		pkcs7.setDigestAlgOid("1.3.14.3.2.26"); // RSA 固定摘要算法
		pkcs7.setDigestEncryptionAlgOid("1.2.840.113549.1.1.1");
		
		//基于签名证书
		
		pkcs7.setSignCertIssuerSubjectDer(cert.getIssuerX500Principal().getEncoded());
		pkcs7.setSignCertSN(cert.getSerialNumber());
		pkcs7.setSignature(sd);
		pkcs7.setCerts(new java.security.cert.Certificate[] { cert });
		
		PKCS7SignedDataGenerater g = new PKCS7SignedDataGenerater(pkcs7);
		
		byte[] ret;
		try {
			ret = g.generatePKCS7SignedData();
		} catch (CertificateEncodingException e) {
			// Encoding failures are returned, not thrown, as a code prefix followed by the
			// exception message. Callers must tell these strings apart from Base64 output.
			return "20009001" + e.getMessage(); 
		} catch (IOException e) {
			return "20009002" + e.getMessage();
		}
		
		return new String(Base64.encode(ret));
	}
	
	public static String getCertificateSign(String param) throws NoSuchProviderException{
		 String cert = "308202D63082023FA00302010202040BBE628E300D06092A864886F70D010105050030818C310B300906035504061302434E310C300A060355040A130343434231143012060355040B130B4343425F4E657462616E6B310B300906035504081302424A311430120603550403130B43434220434120524F4F543111300F060355040713085869204368656E673123302106092A864886F70D010901161463612F7A682F636362406363622E636F6D2E636E301E170D3133303930353139313735375A170D3138303930353233313735375A304231123010060355040313093931333933373631533111300F060355040B0C084E45545F42414E4B310C300A060355040A1303434342310B300906035504061302434E30819F300D06092A864886F70D010101050003818D0030818902818100A7E9078F8BC4A3B39E54D88F2529A7FDDA4162DCE5719B873C7BA1CD026D1F0982FB473D08DAB6B8CE372D7E56A2106D8A82FE894B6713DF66C828B30AA78B9D0AAB867D3E01B671555516198E4933B88C12A3516769E205675A08062A9D3A32C545BB9D73B908CBBA3508DE4DC4979A45A6957FBBDED602A8BE252A69FEF4D50203010001A3818D30818A301106096086480186F84201010404030205A0301F0603551D230418301680140DFFDA82A5327EF2785BD746F599D17C2770182F30090603551D1304023000300B0603551D0F0404030206C0301D0603551D0E041604143655CC2112E72EF847C823A0BA0BC1F04957912A301D0603551D250416301406082B0601050507030206082B06010505070304300D06092A864886F70D0101050500038181004FC16F9A124BB6A586C473EC80DD82F018687C1125A26522E281DC1F06B8DA8E9F5CA6AC4A5DC8B1A36888C81227904F94767C7CF43A279AD461F5F948ABE286A98CA138424E197F2589EFB434AA5E16590C9BBB9C5950F52DEF6380DE97A20023D327EAAB20D02E609C2C3FD7C62417EFBC68814C7EE6345FAD241106341DDB";
		// 固定的待封装签名值，参数param不参与签名
		String signValue="2695882C9FD6F99104C32039396B6437D06B2104AFC4A3D93C4F35DA2D3FFCC3132225A97AFA92ADB48EBF408A2D7BE9DF4939E0499FF982A343D60892864945FD345CADBA28EA5B31E29D3584CA5711812A563095149E6A2FF183FECCAF84BE8A9598BC34DA2F31172F7DF1809FBA7C1059F8B23326AC2FEB696317A906278D";
		boolean flag=false;
		
		X509Certificate cert014 =null;
		 try {
			java.security.cert.CertificateFactory  cf = CertificateFactory.getInstance("X.509","BC");
			 ByteArrayInputStream cstream = new ByteArrayInputStream(Utils.getByteArray(cert));
			 // The bytes are read as a PKCS7 certificate path and only the first certificate is
			 // used. If parsing throws, the trace is printed and cert014 is still null when it is
			 // passed to SignSD.
			 java.security.cert.CertPath cp = cf.generateCertPath(cstream, "PKCS7");
			 
			 cert014 = (X509Certificate) cp.getCertificates().get(0);	
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		 
		 return SignSD(Utils.getByteArray(signValue), cert014, flag);
	}
}
