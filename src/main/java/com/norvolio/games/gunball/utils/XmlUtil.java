/*
 * Loads a list of player name and score pairs from an XML file. parserXMl looks first for the file
 * under the app's folder on external storage and otherwise opens the app-private file of the same
 * name. Both paths read through createReader, which turns off external entities and external DTD
 * loading. An IOException or DocumentException is printed and the list comes back empty, because
 * both can only be raised before the loop that fills it.
 */
package com.norvolio.games.gunball.utils;

import android.content.Context;
import android.os.Environment;

import com.norvolio.games.gunball.model.Score;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlUtil {

	// 创建不加载外部实体的SAXReader
	private static SAXReader createReader() {
		SAXReader reader = new SAXReader();
		// If the parser rejects one of these features, the exception is printed and the reader is
		// returned with only the features set before it.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return reader;
	}

	// 解析xml
	@SuppressWarnings("unchecked")
	public static List<Score> parserXMl(Context context, String fileName) {

		List<Score> score_list = new ArrayList<Score>();

		try {
			String entryfilePath =  "/Android/data/com.norvolio.games.gunball/files/" + fileName;
			File file = new File(Environment.getExternalStorageDirectory()+ entryfilePath);

			InputStream in = null;
			SAXReader reader = null;
			Document document = null;

			// The external copy wins when it exists; otherwise openFileInput is used, and a
			// missing private file throws an IOException that ends in an empty list.
			if (file.exists()) {
				reader = createReader();
				document = reader.read(file);
			} else {
				in = context.openFileInput(fileName);
				// 读取xml文件：
				reader = createReader();
				document = reader.read(in);
				in.close();
			}

			// Expected layout is a root holding userDataList, whose UserData children each carry
			// name and score elements; one Score is added per UserData, in document order.
			if (fileName.length() > 0) {
				// 取得根节点
				Element rootElement = document.getRootElement();
				Element userDataList_elm = rootElement.element("userDataList");
				Iterator<Element> userData_iter = userDataList_elm.elementIterator("UserData");
				while (userData_iter.hasNext()) {
					Score score = new Score();

					Element userData = userData_iter.next();
					score.setPlayer_name(userData.elementText("name"));
					score.setScore(userData.elementText("score"));
					score_list.add(score);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		return score_list;
	}
}
