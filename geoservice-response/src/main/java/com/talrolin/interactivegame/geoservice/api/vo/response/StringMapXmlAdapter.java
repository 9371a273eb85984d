/*
 * Converts the String-to-String map held in a response body's additional info into a list of
 * key/value entries that JAXB can write, and rebuilds a HashMap from such a list when reading; a
 * null on either side passes through as null.
 */
package com.talrolin.interactivegame.geoservice.api.vo.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XML Map adapter for a String (key) : String (value) pair.
 * 
 * Converts a String Map to a list of entries for JAXB serialization, and back.
 */
final class StringMapXmlAdapter extends XmlAdapter<StringMapEntryList, Map<String, String>> {
	@Override
	public Map<String, String> unmarshal(StringMapEntryList v) throws Exception {
		if (v == null) {
			return null;
		}
		List<StringMapEntry> entryList = v.getEntryList();
		// With duplicate keys the later entry wins, so entries ("a","1") then ("a","2") give
		// {a=2}.
		Map<String, String> result = new HashMap<String, String>();
		for (StringMapEntry entry : entryList) {
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

	@Override
	public StringMapEntryList marshal(Map<String, String> v)
			throws Exception {
		if (v == null) {
			return null;
		}
		StringMapEntryList result = new StringMapEntryList();
		List<StringMapEntry> list = new ArrayList<StringMapEntry>();
		// Entries are written in the map's own iteration order.
		for (Map.Entry<String, String> mapEntry : v.entrySet()) {
			StringMapEntry entry = new StringMapEntry();
			entry.setKey(mapEntry.getKey());
			entry.setValue(mapEntry.getValue());
			list.add(entry);
		}
		result.setEntryList(list);
		return result;
	}

}
