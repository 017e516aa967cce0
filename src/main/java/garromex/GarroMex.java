package garromex;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import opus.domain.PluginDependence;
import opus.domain.PluginDependences;

import org.w3c.dom.Document;

public class GarroMex {

	private String filexml;
	private String appPath;
	private DocumentBuilderFactory factory;
	private DocumentBuilder builder;
	private Document document;
	
	public static void main(String[] args) {
			// Only the first argument, the XML file path, is used; failures print just the
			// exception message.
			if(args.length>0){
				try {
					GarroMex garroMex=new GarroMex(args[0]);
					garroMex.processFile();
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
			else
				System.out.println("Falta parametro del archivo xml a actualizar");
	}

	public GarroMex(String filexml) throws Exception {
		this.filexml=filexml;
		// derive the directory of the running jar from the class resource path
		URL url=GarroMex.class.getResource("GarroMex.class");
		String spath=url.getPath();
		// This strip matches only when the class is loaded from GarroMex.jar, leaving the
		// jar's directory with its trailing slash.
		this.appPath=spath.replaceAll("GarroMex.jar!/garromex/GarroMex.class","").replaceAll("file:", "");
		// Turns a Windows "/C:/..." path into "C:/..."; only %20 is decoded, other escapes stay.
		appPath=appPath.replace("/C:", "C:");
		appPath=appPath.replaceAll("%20", " ");
		factory=DocumentBuilderFactory.newInstance();
		factory.setCoalescing(true);
		builder=factory.newDocumentBuilder();
	}

	
	private void processFile() throws Exception{
		JAXBContext jc=JAXBContext.newInstance(PluginDependences.class);
		Unmarshaller umc=jc.createUnmarshaller();
		FileInputStream fin=new FileInputStream(this.filexml);
		PluginDependences pds;
		try {
			pds=(PluginDependences) umc.unmarshal(fin);
		} finally {
			fin.close();
		}

		for(PluginDependence pd:pds.getPlugins()){
			// Plugin names are resolved relative to the jar's directory.
			String hash=getFileHash(appPath+pd.getName());
			pd.setHash(hash);
		}

		Marshaller m = jc.createMarshaller();
		ByteArrayOutputStream bou=new ByteArrayOutputStream();
		m.marshal(pds, bou);
		// The marshalled XML is parsed back into a DOM so the serializer can rewrite it indented.
		ByteArrayInputStream bini=new ByteArrayInputStream(bou.toByteArray());
		Document doc = builder.parse(bini);

		OutputFormat of = new OutputFormat(doc);
		of.setIndent(1);
		of.setLineSeparator("\n");
		of.setLineWidth(1000);
		of.setPreserveEmptyAttributes(true);

		// Reusing the buffer is fine: toByteArray already copied the marshalled bytes.
		bou.reset();
		XMLSerializer xs=new XMLSerializer(bou, of);

		xs.serialize(doc);

		String xml=new String(bou.toByteArray(), StandardCharsets.UTF_8);

		// This overwrites the input file in UTF-8, as the serializer wrote it and the declaration says.
		FileWriter fw=new FileWriter(this.filexml, StandardCharsets.UTF_8);
		fw.write(xml);
		fw.flush();
		fw.close();
	}
	
	private String getFileHash(String localFile) throws Exception {
		File f = new File(localFile);
		if(f.exists()){
			MessageDigest cript = MessageDigest.getInstance("SHA-1");
			byte[] bytesBuffer = new byte[1024];
			int bytesRead = -1;
			FileInputStream inputStream = new FileInputStream(f);
			try {
				while ((bytesRead = inputStream.read(bytesBuffer)) != -1) 
					cript.update(bytesBuffer, 0, bytesRead);
			} finally {
				inputStream.close();
			}
			byte[] hashedBytes = cript.digest();
			return getHexString(hashedBytes);
		}
		// A missing file yields an empty hash, not an error.
		return "";
	}
	
	/**
	 * Byte 0x0a gives 10+256=266, "10a", kept as "0a"; a SHA-1 digest becomes 40 hex characters.
	 */
	public static String getHexString(byte[] b) throws Exception {
		String result = "";
		for (int i = 0; i < b.length; i++) {
			// adding 0x100 and dropping the first digit keeps a leading zero
			result+=Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
    }
	

}
