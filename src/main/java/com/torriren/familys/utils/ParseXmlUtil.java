/*
 * Downloads an XML document from a URL and turns each element child of the root into a
 * VersionInfo, filling its fields from known second-level tags. getDocumentRemote opens the URL
 * stream and parses it with DTD declarations disallowed where the parser supports that. parseXml
 * walks two levels of children and appends one entry per first-level element, in document order.
 * Callers here read only the first entry, so the feed's order decides which release counts as
 * current.
 */
package com.torriren.familys.utils;

import com.torriren.familys.bean.VersionInfo;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ParseXmlUtil {

	/**
	 * 通过URL返回Document
	 */
	public static Document getDocumentRemote(String path)
			throws IOException, SAXException, ParserConfigurationException {

		URL url = new URL(path);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setIgnoringElementContentWhitespace(true);
		// 禁用DTD与外部实体
		try {
			// If the parser does not support this feature, the exception is swallowed and parsing
			// continues with entity expansion turned off below.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时沿用默认设置
		}
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(url.openStream());
	}

	/**
	 * 解析XMl软件版本数据
	 */
	public ArrayList<VersionInfo> parseXml(String url) throws ParserConfigurationException,
			SAXException, IOException {
		ArrayList<VersionInfo> list = new ArrayList<VersionInfo>();
		// 获取文档
		Document document = getDocumentRemote(url);
		// 获取根节点
		Element root = document.getDocumentElement();
		// 获取该节点下的所有子节点
		NodeList childNodes = root.getChildNodes();
		// 一级节点
		for (int j = 0; j < childNodes.getLength(); j++) {
			// A VersionInfo is created for every child node, but only element nodes are added, so
			// whitespace and text between entries produce nothing.
			VersionInfo info = new VersionInfo();
			Node childNode = childNodes.item(j);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				NodeList _childNodeList = childNode.getChildNodes();
				// 二级节点，如：date、name、url、feature、vercode、forcevercode，featureVerCode
				for (int i = 0; i < _childNodeList.getLength(); i++) {
					Node _childNode = _childNodeList.item(i);
					// Tag names are matched case-sensitively, such as vercode beside
					// featureVerCode. Unknown tags are ignored, and a repeated tag overwrites the
					// earlier value.
					if (_childNode.getNodeType() == Node.ELEMENT_NODE) {
						Element childElement = (Element) _childNode;
						if ("date".equals(childElement.getNodeName()))
							info.date = (childElement.getFirstChild().getNodeValue());
						else if ("name".equals(childElement.getNodeName()))
							info.name = (childElement.getFirstChild().getNodeValue());
						else if ("url".equals(childElement.getNodeName()))
							info.url = (childElement.getFirstChild() == null ? "" : childElement.getFirstChild().getNodeValue());
						else if ("feature".equals(childElement.getNodeName())) {
							// Missing or empty text leaves feature at its default; otherwise each
							// semicolon becomes a line break, so "Fix A;Fix B" shows as two lines
							// in the update dialog.
							if (childElement.getFirstChild() != null
									&& childElement.getFirstChild().getNodeValue() != null
									&& !childElement.getFirstChild().getNodeValue().equals("")) {
								info.feature = childElement.getFirstChild()
										.getNodeValue().replaceAll(";", "\n");
							}
						} else if ("vercode".equals(childElement.getNodeName()))
							info.verCode = childElement.getFirstChild() == null ? 0 : Integer.valueOf(childElement.getFirstChild().getNodeValue());
						else if ("featureVerCode".equals(childElement.getNodeName()))
							info.featureVerCode = childElement.getFirstChild() == null ? 0 : Integer.valueOf(childElement.getFirstChild().getNodeValue());
						else if ("size".equals(childElement.getNodeName()))
							info.size = childElement.getFirstChild() == null ? 0 : Integer.valueOf(childElement.getFirstChild().getNodeValue());
						else if ("forcevercode".equals(childElement.getNodeName())) {
							// Empty or missing text leaves forceUpVersionCode at its default; any
							// other text must be a decimal integer.
							if (childElement.getFirstChild() != null
									&& childElement.getFirstChild().getNodeValue() != null
									&& !childElement.getFirstChild().getNodeValue().equals("")) {
								info.forceUpVersionCode = Integer.valueOf(childElement.getFirstChild().getNodeValue());
							}
						} else if ("sid".equals(childElement.getNodeName())) {
							// A sid tag with no child node gets the string "0".
							info.sid = childElement.getFirstChild() == null ? "0"
									: childElement.getFirstChild().getNodeValue();
						}
					}
				}
				// Added even when none of its tags matched, so every first-level element yields
				// exactly one entry.
				list.add(info);
			}
		}
		// Empty when the root has no element children, and isUpdate then returns false.
		return list;
	}
}
