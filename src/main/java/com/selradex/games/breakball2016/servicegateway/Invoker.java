/*
 * Sends HTTP requests to a leaderboard-style service and parses the XML replies with DOM. The
 * insert path takes the URL built by InsertRequestParameters, reads the first element under the
 * root, and returns the integer in its id child. The records path adds either a target id or a
 * page number to the URL. It then records the paging attributes of the first Weather element into
 * the given PagesManager and turns each weatherdata element into a map keyed by the KEY_
 * constants. All methods are static and share no state, and each call opens its own connection on
 * the calling thread.
 */
package com.selradex.games.breakball2016.servicegateway;

import android.util.Log;

import com.selradex.games.breakball2016.classifica.PagesManager;
import com.selradex.games.breakball2016.servicegateway.parameter.InsertRequestParameters;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Invoker {
	  
	/**
	 * Tag of each record element; the other KEY_ constants name both the child tags read and the
	 * keys of each result map.
	 */
	public static final String KEY_TAG = "weatherdata";
	public static final String KEY_ID = "id";
	public static final String KEY_NOMECOGNOME = "nomecognome";
	public static final String KEY_LIVELLO = "livello";
	public static final String KEY_PUNTEGGIO= "punteggio";
	public static final String KEY_POSIZIONE = "posizione";
	
	/**
	 * Returns the id the server sends back, or 0 when none is found or the request or parse fails.
	 */
	public static int invokeServiceInsert(InsertRequestParameters reqParam) {
		String urlRequest = reqParam.getUrl();
		return parseXMLServiceInsert(urlRequest, reqParam);
	}
	
	public static ArrayList<HashMap<String, String>> invokeServiceLiATRecord(PagesManager pagesManager, Integer page, Integer idDavisualizzare, String urlRequest) {
		return parseXMLRecords(pagesManager, page, idDavisualizzare, urlRequest);
	}
	
	public static int parseXMLServiceInsert(String urlRequest, InsertRequestParameters reqParam) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc;
			// try-with-resources closes the stream even when parse throws.
			try (InputStream stream = new URL(urlRequest).openStream()) {
				doc = builder.parse(stream);
			}
			Element root = doc.getDocumentElement();
			NodeList notes = root.getChildNodes();
			// Only the first element child of the root is examined; for example,
			// <r><row><id>42</id></row></r> returns 42.
			for (int i = 0; i < notes.getLength(); i++) {
				Node note = notes.item(i);
				if (note.getNodeType() == Node.ELEMENT_NODE) {
					NodeList noteDetails = note.getChildNodes();
					for (int j = 0; j < noteDetails.getLength(); j++) {
						Node noteChild = noteDetails.item(j);
						if (noteChild.getNodeType() == Node.ELEMENT_NODE) {
							Element detail = (Element) noteChild;
							String nodeName = detail.getNodeName();
							String nodeValue = detail.getTextContent();
							if ("id".equals(nodeName)) {
								// Only the listed errors are caught below, so a non-numeric id
								// propagates NumberFormatException to the caller.
								return Integer.parseInt(nodeValue);
							}
						}
					}
					// only the first element child is inspected
					break;
				}
			}
		} catch (SAXException e) {
		} catch (IOException e) {
		} catch (ParserConfigurationException e) {
		} catch (FactoryConfigurationError e) {
		}
		// Reached when the first element has no id child, or after any caught failure.
		return 0;
	}
	
	public static ArrayList<HashMap<String, String>> parseXMLRecords(PagesManager pagesManager, Integer page, Integer idDavisualizzare, String urlRequest) {
		String urlCompleto = urlRequest;
		// A target id takes precedence over page. With id 7 the URL gets "&id_da_visualizzare=7";
		// with a null id and page 3 it gets "&page=3". Both are appended with "&", so urlRequest
		// must already carry a query string.
		if (idDavisualizzare != null) {
			urlCompleto = urlCompleto + "&id_da_visualizzare=" + idDavisualizzare.intValue();
		} else {
			urlCompleto = urlCompleto + "&page=" + page;
		}
		ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc;
			try (InputStream stream = new URL(urlCompleto).openStream()) {
				doc = builder.parse(stream);
			}
			// Merges adjacent text nodes, so item(0) of each field below holds its whole text.
			doc.getDocumentElement().normalize();
		    NodeList weather = doc.getElementsByTagName("Weather");
			// Only the first Weather element carries the paging attributes; if it is absent or has
			// no attributes, pagesManager is left untouched.
			Node firstWeatherTag = weather.item(0);
			if (firstWeatherTag != null && firstWeatherTag.hasAttributes()) {
				NamedNodeMap attributes = firstWeatherTag.getAttributes();
				Node islast = attributes.getNamedItem("islast");
				String islastValue = islast.getNodeValue();
				Node pageNode = attributes.getNamedItem("page");
				String pageNodeValue = pageNode.getNodeValue();
				if (pagesManager != null) {
					// The flag is reset first, so it ends true only when islast equals "true",
					// ignoring case.
					pagesManager.setCaricataUltimaPagina(false);
					if ((islastValue != null) && ("true".equalsIgnoreCase(islastValue))) {
						pagesManager.setCaricataUltimaPagina(true);
					}
					if (pageNodeValue != null) {
						pagesManager.setCaricata(Integer.parseInt(pageNodeValue), true);
					}
				}
			}
			
			NodeList recordList = doc.getElementsByTagName(KEY_TAG);
			for (int i = 0; i < recordList.getLength(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				Node recordNode = recordList.item(i);
				// A DOMException drops only the current record. The map is added only after all
				// five fields are read, so a partly read record is never added.
				try {
				if (recordNode.getNodeType() == Node.ELEMENT_NODE) {
					Element recordElement = (Element) recordNode;
					
					NodeList idList = recordElement.getElementsByTagName(KEY_ID);
					Element idElement = (Element) idList.item(0);
					NodeList textIdList = idElement.getChildNodes();
					// Trimmed text of the first child of the first id element.
					String idLoc = textIdList.item(0).getNodeValue().trim(); 
					map.put(KEY_ID, idLoc);
					
					NodeList nomecognomeList = recordElement.getElementsByTagName(KEY_NOMECOGNOME);
					Element nomecognomeElement = (Element) nomecognomeList.item(0);
					NodeList textNomecognomeList = nomecognomeElement.getChildNodes();
					Node node = textNomecognomeList.item(0);
					// An empty nomecognome element has no child node, so it is stored as "".
					if (node != null) {
							String nomecognome = node.getNodeValue().trim();
						map.put(KEY_NOMECOGNOME, nomecognome);
					} else {
						map.put(KEY_NOMECOGNOME, "");
					}
					
					NodeList livelloList = recordElement.getElementsByTagName(KEY_LIVELLO);
					Element livelloElement = (Element) livelloList.item(0);
					NodeList textLivelloList = livelloElement.getChildNodes();
					String livello = textLivelloList.item(0).getNodeValue().trim();
					map.put(KEY_LIVELLO, livello);
					
					NodeList punteggioList = recordElement.getElementsByTagName(KEY_PUNTEGGIO);
					Element punteggioElement = (Element) punteggioList.item(0);
					NodeList textPunteggioList = punteggioElement.getChildNodes();
					String punteggio = textPunteggioList.item(0).getNodeValue().trim();
					map.put(KEY_PUNTEGGIO, punteggio);
					
					NodeList posizioneList = recordElement.getElementsByTagName(KEY_POSIZIONE);
					Element posizioneElement = (Element) posizioneList.item(0);
					NodeList textPosizioneList = posizioneElement.getChildNodes();
					String posizione = textPosizioneList.item(0).getNodeValue().trim();
					map.put(KEY_POSIZIONE, posizione);

					records.add(map);
				}
				} catch (DOMException e) {
					Log.d("SEB", e.getMessage());
				}
			}
		} catch (MalformedURLException e) {
			Log.d("SEB", e.getMessage());
		} catch (SAXException e) {
			Log.d("SEB", e.getMessage());
		} catch (IOException e) {
			Log.d("SEB", e.getMessage());
		} catch (ParserConfigurationException e) {
			Log.d("SEB", e.getMessage());
		}
		return records;
	}
}
