/*
 * Turns an OTA product-list JSON response into an OtaFileList. The list is built only when
 * errCode.code is 0 and a result array is present. Each array element becomes one OtaFileItem with
 * its fields copied across.
 */
package com.obdalix.shutterball.util;

import com.obdalix.shutterball.download.OtaFileItem;
import com.obdalix.shutterball.download.OtaFileList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductParser {
	public static OtaFileList parseProductList(String text) {
		OtaFileList fileList = null;
		try {
			JSONObject rootObject = new JSONObject(text);
			JSONObject errObject = rootObject.getJSONObject("errCode");
			// A nonzero code, malformed JSON or a missing top-level field gives null, but an
			// exception partway through the array returns the list with the items parsed so far.
			if (errObject.getInt("code") == 0) {
				JSONArray elements = rootObject.getJSONArray("result");
				if (elements != null) {
					if (fileList == null) 
						fileList = new OtaFileList();
					for (int i=0; i<elements.length(); i++) {
						JSONObject element = elements.getJSONObject(i);
						OtaFileItem fileItem = new OtaFileItem();
						fileItem.setPlatformCode(element.getInt("platformCode"));
						fileItem.setPlatformName(element.getString("platformName"));
						fileItem.setProductCode(element.getInt("productCode"));
						fileItem.setProductName(element.getString("productName"));
						fileItem.setPublishDate(element.getString("publishDate"));
						fileItem.setUrl(element.getString("url"));
						fileItem.setVersion(element.getString("version"));
						String describe = element.getString("versionDescrib");
						// Turns literal backslash-n sequences in the description into real line
						// breaks.
						describe = describe.replace("\\n", "\n");
						fileItem.setVersionDescrib(describe);
						fileList.addItem(fileItem);
					}
						

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return fileList;
	}
}
