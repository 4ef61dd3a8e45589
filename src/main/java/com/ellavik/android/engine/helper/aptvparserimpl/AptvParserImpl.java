/*
 * Inflates a gzip stream into a file named "dump" in the app's files directory, then splits that
 * file into XML fragments and turns each one into a data object or a sessionData update. The gzip
 * methods first copy the inflated bytes to the file. They then read a 9-byte header and a
 * 12-byte-per-fragment offset table with readUnsignedInt, and route each fragment's bytes by a
 * one-byte type code to a pull-parser or SAX-based method. Results go into the public fragments
 * list, which each run clears and returns, while the public parsing flag lets another thread
 * cancel a run between fragments. parseGzipAsync runs the synchronous variant on a new thread and
 * passes its list to a listener.
 */
package com.ellavik.android.engine.helper.aptvparserimpl;

import app.text.StringHelpers;

import android.content.Context;
import android.os.Build;


import com.ellavik.android.engine.aidl.AptvParser;
import com.ellavik.android.engine.aidl.AptvParserListener;
import com.ellavik.android.engine.data.bo.AccessFragment;
import com.ellavik.android.engine.data.bo.AptvMovieGenreOrderData;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ConfigFragment;
import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.bo.DevCapbilities;
import com.ellavik.android.engine.data.bo.PreviewFragment;
import com.ellavik.android.engine.data.bo.PurchaseDataFragment;
import com.ellavik.android.engine.data.bo.PurchaseItemFragment;
import com.ellavik.android.engine.data.bo.ScheduleFragment;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvMovieGenreData;
import com.ellavik.android.engine.data.result.AptvRecommendationData;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The instance keeps state between calls in its public fields, so one instance is meant for one
 * gzip run at a time. The fragment parsers themselves work only on the stream they are given,
 * apart from the sessionData and DevCapbilities singletons some of them update.
 */
public class AptvParserImpl implements AptvParser {

	/**
	 * Supplies getFilesDir for both the dump file and the preview image cache; with a null context
	 * both gzip entry points return null before touching any file.
	 */
	public Context context = null;
	/**
	 * Each gzip run sets this to true before it starts. If another thread clears it, the run
	 * empties the list and returns null at the next fragment boundary; nothing in this class sets
	 * it back to false.
	 */
	public boolean parsing = false;
	/**
	 * The gzip methods clear and return this same list object, so a list a caller got from an
	 * earlier run is emptied and refilled by the next run on this instance.
	 */
	public List<BaseFragment> fragments=new ArrayList<BaseFragment>();

	public AptvParserImpl(Context ctx) {
		context = ctx;
	}

	/**
	 * Returns null for a null context or stream, on cancellation, or when the dump file or the
	 * header and table checks fail. Otherwise it returns the fragments list, which may be shorter
	 * than the fragment count because failed or non-list fragment types add nothing.
	 */
	@Override
	public List parseGzipFragments(final InputStream in) {
		if (context == null || in == null) {
			return null;
		}
		// Clearing first means the returned list holds only this run's fragments, even when an
		// earlier run ended early.
		fragments.clear();
		parsing = true;
		InputStream input = null;
		checkAndroidRelease();
		try {
			// The same 20 KB size is passed to GZIPInputStream as its internal buffer size, so
			// each outer pass below writes at most one buffer of inflated data.
			byte buf[] = new byte[20 * 1024];
			// Any dump left from an earlier run is removed before the new output file is opened
			// over the same path.
			File ftemp = new File(context.getFilesDir() + "/" + "dump");
			if (ftemp.exists())
				ftemp.delete();
			FileOutputStream output = new FileOutputStream(ftemp);
			// GZIPInputStream.close also closes the wrapped stream, so the caller's stream is
			// closed once inflation ends.
			input = new GZIPInputStream(in, buf.length);
			int chunkLen = 0;
			boolean endOfStream = false;
			// Each outer pass fills the buffer and writes it. For 50,000 inflated bytes the passes
			// write 20,480, 20,480 and 9,040 bytes. When the size is an exact multiple of 20,480,
			// the final pass reads end of stream at once and writes 0 bytes.
			while (!endOfStream) {
				int byteRead = 0;

				// A single read can return fewer bytes than asked, so the inner loop keeps reading
				// into the rest of the buffer until it is full or the stream ends.
				while ((chunkLen = input.read(buf, byteRead, buf.length - byteRead)) != -1) {
					byteRead += chunkLen;
					if (byteRead >= buf.length) {
						break;
					}
				}
				// chunkLen is -1 only when the inner loop stopped on end of stream rather than on
				// a full buffer; only then does this pass become the last.
				if (chunkLen == -1) {
					endOfStream = true;
				}
				// Bytes read before end of stream in this pass are still written, so the tail of
				// the data is not lost.
				output.write(buf, 0, byteRead);
			}

			input.close();
			output.close();
			// The dump is read back from the start with a plain file stream, so the header and
			// table reads below begin at byte 0 of the inflated data.
			ftemp = new File(context.getFilesDir() + "/" + "dump");
			input = new FileInputStream(ftemp);
			// header: magic number (4 bytes), version (2 bytes), fragment count (3 bytes)
			readUnsignedInt(4, input);
			readUnsignedInt(2, input);
			// Only the count is kept from the header; the first two reads just advance the stream
			// past the magic number and version.
			int totalNumFragments = readUnsignedInt(3, input);
			int fragmentNumber = 0;
			int fragmentType = 0;
			byte[] fragment = null;
			long offSet = 0;
			InputStream xmlFragment = null;
			// The inflated size bounds the table and the fragment spans, and gives the size of the
			// last fragment.
			long fileLength = ftemp.length();
			// The 9-byte header plus 12 bytes per table entry must fit in the file; a count of 3
			// needs at least 45 bytes. readUnsignedInt can return a negative value when the stream
			// ends inside the count field, and that is rejected here too.
			if (totalNumFragments < 0 || 9L + 12L * totalNumFragments > fileLength) {
				input.close();
				throw new IOException("Invalid fragment count " + totalNumFragments);
			}
			// The loop below reads fragments one after another without seeking, so it relies on
			// the first fragment starting right after the table and on each fragment ending where
			// the next table offset begins.
			long[] fragmentOffset = new long[totalNumFragments];
			// table entry per fragment: id (4 bytes), checksum (4 bytes), offset (4 bytes)
			for (fragmentNumber = 0; fragmentNumber < totalNumFragments; fragmentNumber++) {
				readUnsignedInt(4, input);
				readUnsignedInt(4, input);
				// Only the offset of each entry is kept; the id and checksum reads just advance
				// the stream.
				fragmentOffset[fragmentNumber] = readUnsignedInt(4, input);
			}
			fragmentNumber = 0;
			// Each pass consumes exactly one span: two leading bytes, then the content bytes sized
			// from the offset table.
			while (fragmentNumber < totalNumFragments) {
				// The flag is checked only between fragments, so a cancel that arrives while a
				// fragment is being parsed takes effect at the next one, and the partly built list
				// is discarded.
				if (!parsing) {
					fragments.clear();
					input.close();
					return null;
				}

				// scene change flag
				readUnsignedInt(1, input);
				// The type byte alone picks the parser below; a code no branch matches still has
				// its bytes read, so the stream stays aligned for the next fragment.
				fragmentType = readUnsignedInt(1, input);

				// the last fragment runs to the end of the file
				if (fragmentNumber != totalNumFragments - 1) {
					// Example: offsets 45, 300 and 512 in a 700-byte file give spans 255, 212 and
					// 188. After the two leading bytes, the contents are 253, 210 and 186 bytes.
					offSet = fragmentOffset[fragmentNumber + 1]
							- fragmentOffset[fragmentNumber];
				} else if (fragmentNumber < totalNumFragments) {
					offSet = fileLength - fragmentOffset[fragmentNumber];
				}
				// the two flag/type bytes are part of the offset span
				if (offSet < 2 || offSet - 2 > fileLength) {
					input.close();
					throw new IOException("Invalid fragment length " + offSet);
				}
				int contentLength = (int) (offSet - 2);
				fragment = new byte[contentLength];

				input.read(fragment);

				// Each fragment gets its own in-memory stream, so a parser that reads to end of
				// document stops at the fragment's last byte instead of running into the next one.
				xmlFragment = new ByteArrayInputStream(fragment);

				// Types 0x01 to 0x06, 0x08, 0x14, 0x16 and 0x17 add an object to the list; type
				// 0x04 does so only when the fragment had deliveries. Types 0x15, 0x18, 0x19 and
				// 0x1A only write into sessionData.
				try {
					if (fragmentType == 0x01) {
						fragments.add(parseServices(xmlFragment));
					} else if (fragmentType == 0x02) {
						fragments.add(parseContent(xmlFragment));
					} else if (fragmentType == 0x03) {
						fragments.add(parseSchedule(xmlFragment));
					} else if (fragmentType == 0x04) {

						// An access fragment that had no AccessType element keeps a null
						// deliveries list and is left out of the result.
						AccessFragment accessFragment = parseAccess(xmlFragment);
						if (accessFragment.deliveries != null) {
							// Each delivery is put into accessServerUrls under its type, so a
							// later delivery with the same type replaces an earlier URL.
							// accessType and accessServerUrl end up holding the values of the last
							// delivery.
							for (int j = 0; j < accessFragment.deliveries.size(); j++) {
								accessFragment.accessType = accessFragment.deliveries.get(j).type;
								accessFragment.accessServerUrl = accessFragment.deliveries.get(j).serverUrl;
								accessFragment.accessServerUrls.put(
										accessFragment.deliveries.get(j).type,
										accessFragment.deliveries.get(j).serverUrl);
							}
							fragments.add(accessFragment);
						}

					} else if (fragmentType == 0x05) {
						fragments.add(parsePurchaseItem(xmlFragment));
					} else if (fragmentType == 0x06) {
						fragments.add(parsePurchaseData(xmlFragment));
					} else if (fragmentType == 0x19) {
						// parseCapabilities fills the DevCapbilities singleton, and its four
						// getters then feed the matching sessionData fields.
						DevCapbilities capabilities = parseCapabilities(xmlFragment);
						sessionData.getInstance().adConfigs = capabilities.getAds();
						sessionData.getInstance().akamaiConfigs = capabilities.getAkamai();
						sessionData.getInstance().playOrders = capabilities.getPlayOrders();
						sessionData.getInstance().snapConfigs = capabilities.getSnaps();
					} else if (fragmentType == 0x1A) {
						// For each mode not yet present in sessionData.accessTypes, this collects
						// every type listed under that mode. Example: live/a, live/b and vod/c
						// with an empty map give live=[a,b] and vod=[c]. A mode already present
						// from an earlier fragment or run is left as it was.
						ConfigFragment config = parseConfig(xmlFragment);
						if (config.accessList != null) {
							for (ConfigFragment.Acc a : config.accessList) {
								if (sessionData.getInstance().accessTypes.get(a.mode) == null) {
									List<String> list = new ArrayList<String>();
									for (ConfigFragment.Acc c : config.accessList) {
										// The == comparison matches because parseConfig assigns
										// every mode from the same string literal, "live" or
										// "vod", and equal literals are one shared object in Java.
										if (a.mode == c.mode)
											list.add(c.type);
									}
									sessionData.getInstance().accessTypes.put(a.mode, list);
								}
							}
						}
					} else if (fragmentType == 0x08) {
						fragments.add(parsePreview(xmlFragment));
					} else if (fragmentType == 0x16) {
						// The genre list is wrapped in an order-data record that is marked
						// non-cachable and added like any other fragment.
						AptvMovieGenreOrderData mgenre = new AptvMovieGenreOrderData();
						mgenre.tableName = "MovieGenreData";
						mgenre.genres = parseMovieGenres(xmlFragment);
						mgenre.isCachable = false;
						fragments.add(mgenre);
					}

					else if (fragmentType == 0x14) {
						fragments.add(parseRecommendation(xmlFragment));
					} else if (fragmentType == 0x18) {
						// The content count parser stores its map in sessionData.parsedData and
						// returns nothing, so this type adds no list entry.
						parseContentCount(xmlFragment);
					} else if (fragmentType == 0x17) {
						fragments.add(parseAccountEnquiry(xmlFragment));
					} else if (fragmentType == 0x15) {
						// Genre order also ends up only in sessionData, through its endDocument
						// handler.
						parseGenreOrder(xmlFragment);
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The counter advances even when the fragment's parser threw: the catches above
				// print the error and drop only that fragment, and the stream is already past its
				// bytes.
				fragmentNumber++;
				xmlFragment.close();
			}
			input.close();
		} catch (FileNotFoundException e) {
			// Reached when the dump cannot be created or opened. The IOException branch also
			// covers inflation errors and the invalid count and length checks. Both return null
			// and leave whatever fragments were already collected in the field.
			if (sessionData.getInstance().debugEnabled) StringHelpers.startBuilder(
					"StartGZParsing with out listener  FileNotFoundException exception ").append(e.getMessage()).toString();
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			if (sessionData.getInstance().debugEnabled) StringHelpers.startBuilder(
					"StartGZParsing with out listener IOException exception ").append(e.getMessage()).toString();
			e.printStackTrace();
			return null;
		}
		return fragments;
	}

	/**
	 * Returns at once, and the listener is called later on the new thread with the result of
	 * parseGzipFragmentsSync, which may be null. A null context, listener or stream means no
	 * thread is started and the listener is never called.
	 */
	@Override
	public void parseGzipAsync(final InputStream in, final AptvParserListener.GzListener listener) {
		if (context == null || listener == null || in == null) {
			return;
		}
		// A plain Thread is created per call, so two calls on one instance run at the same time
		// and share the fragments list and the parsing flag.
		Thread thread = new Thread() {
			@Override
			public void run() {
				listener.onParsed(parseGzipFragmentsSync(in));
			}
		};
		thread.start();
	}

	/**
	 * Reads the attribute without a namespace and trims it. A missing attribute gives null, so
	 * callers that call hashCode or equals on the result need the attribute to be present.
	 */
	@Override
	public String getAttribute(XmlPullParser parser, String attributeName) {
		String attr = parser.getAttributeValue(null, attributeName);
		if (attr != null) {
			attr = attr.trim();
		}
		return attr;
	}

	/**
	 * Returns -1 for a missing or unparsable value, so a real "-1" cannot be told apart from
	 * absence. The value is not trimmed, and " 5" parses to -1.
	 */
	public static int getIntAttribute(XmlPullParser xpp, String attributeName) {
		int ret = -1;
		String attr = xpp.getAttributeValue(null, attributeName);
		if (attr != null) {
			try {
				ret = Integer.parseInt(attr);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * The engine's safe int parse (AptvEngineUtils.toInt): 0 for a missing or unparsable value.
	 */
	public static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Instance counterpart of getIntAttribute with the same -1 result for a missing or unparsable
	 * value; the pull-parser methods use this one.
	 */
	public int readIntAttribute(XmlPullParser xpp, String attributeName) {
		int ret = -1;
		String attr = xpp.getAttributeValue(null, attributeName);
		if (attr != null) {
			try {
				ret = Integer.parseInt(attr);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}

	public final void checkAndroidRelease() {
		try {
			Build.VERSION.RELEASE.startsWith("4");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Same rules as the int readers but for long values. The valid-from and valid-to fields
	 * therefore hold -1 when the attribute is absent or not a number.
	 */
	public long getLongAttribute(final XmlPullParser xpp,
			final String attributeName) {
		long ret = -1;
		String attr = xpp.getAttributeValue(null, attributeName);
		if (attr != null) {
			try {
				ret = Long.parseLong(attr);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Returns null only for a null stream. Parser setup or parse errors are printed and caught,
	 * and the genres collected before the error are returned.
	 */
	@Override
	public List<AptvMovieGenreData> parseMovieGenres(final InputStream xmlFragment) {
		if (xmlFragment == null) {
			return null;
		}

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The handlers match local names, which a SAX parser reports only when namespace aware (as
		// Android's is by default).
		factory.setNamespaceAware(true);
		// The list is final so the anonymous handler can add to it, and the method returns
		// whatever the handler has added when parsing stops.
		final List<AptvMovieGenreData> moviegenre = new ArrayList<AptvMovieGenreData>();
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			xmlReader.setContentHandler(new DefaultHandler() {
				// isMain and mainRef are set by each Genres element and stay in effect for every
				// Genre until the next Genres element.
				String mainRef;
				boolean isMain = false;
				AptvMovieGenreData current;

				@Override
				public void startDocument() throws SAXException {
					super.startDocument();
				}

				@Override
				public void startElement(String uri, String localName,
						String name, Attributes attributes)
						throws SAXException {
					super.startElement(uri, localName, name, attributes);
					// A Genres block of type "main" makes its Genre children top-level entries.
					// Any other type makes them sub-genres of the main genre named by ref-name.
					if (localName.equals("Genres")) {
						isMain = attributes.getValue("type").equals("main");
						mainRef = attributes.getValue("ref-name");
					} else if (localName.equals("Genre")) {
						if (isMain) {
							current = new AptvMovieGenreData();
							moviegenre.add(current);
						} else {
							// The search compares names ignoring case. A ref-name of "Drama"
							// matches a main genre named "drama", which gets a subGenres vector on
							// first use and the new entry appended to it.
							for (int i = 0; i < moviegenre.size(); i++) {
								AptvMovieGenreData temp = moviegenre
										.get(i);
								if (temp.name != null
										&& temp.name
												.equalsIgnoreCase(mainRef)) {
									if (temp.subGenres == null) {
										temp.subGenres = new Vector<AptvMovieGenreData>();

									}
									current = new AptvMovieGenreData();

									temp.subGenres.addElement(current);
								}
							}
						}
						current.name = attributes.getValue("name");

						current.description = attributes.getValue("description");
						// Integer.parseInt throws NumberFormatException for a missing attribute as
						// well as for non-numeric text, so in both cases the weight keeps its
						// default.
						try {
							current.weight = Integer.parseInt(attributes
									.getValue("weight"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			});
			xmlReader.parse(new InputSource(xmlFragment));
		} catch (ParserConfigurationException e) {
			if (sessionData.getInstance().debugEnabled) StringHelpers.startBuilder(
					"StartMovieGenreParsing ended ParserConfigurationException ").append(e.getMessage()).toString();
			e.printStackTrace();
		} catch (SAXException e) {
			if (sessionData.getInstance().debugEnabled) StringHelpers.startBuilder(
					"StartMovieGenreParsing ended SAXException ").append(e.getMessage()).toString();
			e.printStackTrace();
		} catch (IOException e) {
			if (sessionData.getInstance().debugEnabled) StringHelpers.startBuilder(
					"StartMovieGenreParsing ended IOException ").append(e.getMessage()).toString();
			e.printStackTrace();
		}
		// The list is returned after partial failures too; callers get an empty list when nothing
		// parsed.
		return moviegenre;
	}

	/**
	 * Reads one Access element with a pull parser and leaves the first Access end tag or the end
	 * of document to stop it. Pull-parser and I/O errors propagate to the caller, where the gzip
	 * loop drops the fragment. circleId and mode are fixed up after the loop.
	 */
	@Override
	public AccessFragment parseAccess(final InputStream xmlFragment) throws IOException,
			XmlPullParserException {
		XmlPullParser xpp = XmlPullParserFactory.newInstance()
				.newPullParser();
		xpp.setInput(xmlFragment, null);
		// tableName labels the record; the other fields keep their AccessFragment defaults unless
		// the XML supplies them.
		AccessFragment accessFragment = new AccessFragment();
		accessFragment.tableName = "ACCESS";

		AccessFragment.UnicastServiceDelivery usd = null;
		String circleIds = null;
		while (true) {
			int eventType = xpp.next();
			if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			if (eventType == XmlPullParser.START_TAG
					&& "Access".equalsIgnoreCase(xpp.getName())) {
				// accessId is the absolute value of the id's hashCode, so -5 becomes 5.
				// Integer.MIN_VALUE times -1 is still Integer.MIN_VALUE, so that one hash stays
				// negative.
				accessFragment.accessId = getAttribute(xpp, "id").hashCode();

				if (accessFragment.accessId < 0) {
					accessFragment.accessId = accessFragment.accessId * -1;
				}
				// The id is stored both as a name and as the positive hash above; both come from
				// the trimmed value.
				accessFragment.accessIdName = getAttribute(xpp, "id");
				accessFragment.version = readIntAttribute(xpp, "version");
				accessFragment.validFrom = getLongAttribute(xpp, "validFrom");
				accessFragment.validTo = getLongAttribute(xpp, "validTo");

				// Caching is switched off only for the value "no", in any case; any other value or
				// no attribute keeps the AccessFragment default.
				try {
					String isCach = getAttribute(xpp, "isCachable");
					if (isCach != null) {
						if (isCach.equalsIgnoreCase("no"))
							accessFragment.isCachable = false;
					}
				} catch (Exception e) {
				}
			} else if (eventType == XmlPullParser.START_TAG
					&& "AccessType".equalsIgnoreCase(xpp.getName())) {
				// The list is created as soon as an AccessType appears, even an empty one. That
				// non-null list is what lets the gzip loop add this fragment to its result.
				if (accessFragment.deliveries == null)
					accessFragment.deliveries = new ArrayList<AccessFragment.UnicastServiceDelivery>();
				// The inner loop consumes every event up to the AccessType end tag, so nested tags
				// there are never seen by the outer loop.
				do {
					eventType = xpp.next();
					if (eventType == XmlPullParser.START_TAG
							&& "UnicastServiceDelivery".equalsIgnoreCase(xpp
									.getName())) {
						// UnicastServiceDelivery is an inner class, so it is created through a
						// throwaway AccessFragment. Each such element starts a new record whose
						// URL comes from the following AccessServerURL.
						usd = new AccessFragment().new UnicastServiceDelivery();
						accessFragment.deliveryMode = "unicast";
						usd.type = readIntAttribute(xpp, "type");

					} else if (eventType == XmlPullParser.START_TAG
							&& "AccessServerURL".equalsIgnoreCase(xpp.getName())) {

						// The element text is Base64-decoded. If decoding throws, the raw text is
						// kept as the URL.
						String temp = xpp.nextText();
						if (temp != null) {
							try {
								temp = Base64Util.decode(temp.getBytes(), 0);
							} catch (Exception ex1) {
							}
						}
						usd.serverUrl = temp;

						// nextText leaves the parser on the AccessServerURL end tag; this call
						// moves one event further, and the loop condition then tests that new
						// event.
						eventType = xpp.next();

						// A delivery is added only once its URL has been read, so a
						// UnicastServiceDelivery without an AccessServerURL never reaches the
						// list.
						accessFragment.deliveries.add(usd);

					}
				} while (eventType != XmlPullParser.END_TAG
						|| !"AccessType".equalsIgnoreCase(xpp.getName()));

			} else if (eventType == XmlPullParser.START_TAG
					&& "ServiceReference".equalsIgnoreCase(xpp.getName())) {

				accessFragment.serviceReferenceId = getAttribute(xpp, "idRef");

			} else if (eventType == XmlPullParser.START_TAG
					&& "ScheduleReference".equalsIgnoreCase(xpp.getName())) {
				getAttribute(xpp, "idRef");
			}

			else if (eventType == XmlPullParser.START_TAG
					&& "BandwidthRequirement".equalsIgnoreCase(xpp.getName())) {

				// Non-numeric text makes Integer.parseInt throw, which leaves this method, so the
				// whole access fragment is dropped by the caller.
				String temp = xpp.nextText();
				if (temp != null) {
					accessFragment.bandwidthRequirement = Integer.parseInt(temp);
				}

			}

			else if (eventType == XmlPullParser.START_TAG
					&& "Circle".equalsIgnoreCase(xpp.getName())) {

				// Ids are kept wrapped in commas so each one is enclosed on both sides. Circles 7
				// and 9 give ",7,9,".
				if (circleIds == null)
					circleIds = StringHelpers.startBuilder(",").append(getAttribute(xpp, "id")).append(",").toString();
				else
					circleIds = StringHelpers.startBuilder(circleIds).append(getAttribute(xpp, "id")).append(",").toString();
				xpp.next();
			}

			else if (eventType == XmlPullParser.END_TAG
					&& "PrivateExt".equalsIgnoreCase(xpp.getName())) {
				// The collected circles reach the fragment only at the PrivateExt end tag. The
				// null mode set here is replaced by "ALL" before returning.
				accessFragment.circleId = circleIds;
				accessFragment.mode = null;
			}

			else if (eventType == XmlPullParser.END_TAG
					&& "Access".equalsIgnoreCase(xpp.getName())) {
				break;
			}
		}

		// Without any circle the id becomes "0". With circles, circleId holds what the PrivateExt
		// end tag copied.
		if (circleIds == null || circleIds.length() == 0)
			accessFragment.circleId = "0";
		// Every fragment this method returns has mode "ALL".
		accessFragment.mode = "ALL";


		return accessFragment;
	}

	/**
	 * Collects the type attribute of each Access inside Live and vod elements into accessList,
	 * tagged with the mode "live" or "vod". Tag names match ignoring case. Acc start tags are
	 * matched but do nothing, and I/O and pull-parser errors propagate.
	 */
	@Override
	public ConfigFragment parseConfig(final InputStream xmlFragment)
			throws IOException, XmlPullParserException {
		XmlPullParser xpp = XmlPullParserFactory.newInstance()
				.newPullParser();
		xpp.setInput(xmlFragment, null);
		ConfigFragment configFragment = new ConfigFragment();
		configFragment.tableName = "ACCESSTYPES";
		while (true) {
			int eventType = xpp.next();
			if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			if ((eventType == XmlPullParser.START_TAG)
					&& "Acc".equalsIgnoreCase(xpp.getName())) {
				;
			} else if ((eventType == XmlPullParser.START_TAG)
					&& "Live".equalsIgnoreCase(xpp.getName())) {
				// The list is created on the first Live or vod element, even an empty one, so
				// callers can see a non-null but empty accessList.
				if (configFragment.accessList == null)
					configFragment.accessList = new ArrayList<ConfigFragment.Acc>();
				do {
					eventType = xpp.next();
					if ((eventType == XmlPullParser.START_TAG)
							&& "Access".equalsIgnoreCase(xpp.getName())) {
						// Acc is an inner class and needs an outer instance, hence the throwaway
						// ConfigFragment.
						ConfigFragment.Acc acc = new ConfigFragment().new Acc();
						acc.mode = "live";
						acc.type = getAttribute(xpp, "type");
						configFragment.accessList.add(acc);
					}
				} while ((eventType != XmlPullParser.END_TAG)
						|| !"Live".equalsIgnoreCase(xpp.getName()));
			} else if ((eventType == XmlPullParser.START_TAG)
					&& "vod".equalsIgnoreCase(xpp.getName())) {
				if (configFragment.accessList == null)
					configFragment.accessList = new ArrayList<ConfigFragment.Acc>();
				do {
					eventType = xpp.next();
					if ((eventType == XmlPullParser.START_TAG)
							&& "Access".equalsIgnoreCase(xpp.getName())) {
						ConfigFragment.Acc acc = new ConfigFragment().new Acc();
						acc.mode = "vod";
						acc.type = getAttribute(xpp, "type");
						configFragment.accessList.add(acc);
					}
				} while ((eventType != XmlPullParser.END_TAG)
						|| !"vod".equalsIgnoreCase(xpp.getName()));

			}
		}

		return configFragment;
	}

	/**
	 * Of everything it reads, only idHash, isCachable, serviceIdRef, name, startTime and endTime
	 * reach the fragment; the other attributes and texts are read and discarded. Parsing stops at
	 * the Content end tag or end of document.
	 */
	@Override
	public ContentFragment parseContent(final InputStream xmlFragment)
			throws IOException, XmlPullParserException {
		XmlPullParser xpp = XmlPullParserFactory.newInstance()
				.newPullParser();
		xpp.setInput(xmlFragment, null);
		ContentFragment contentFragment = new ContentFragment();
		contentFragment.tableName = "CONTENT";
		while (true) {
			int eventType = xpp.next();
			if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}

			if ((eventType == XmlPullParser.START_TAG)
					&& "Content".equalsIgnoreCase(xpp.getName())) {
				String temp = getAttribute(xpp, "id");
				// A Content element without an id leaves idHash at its default; the negation below
				// makes the hash positive otherwise.
				if (temp != null) {
					contentFragment.idHash = temp.hashCode();
					if (contentFragment.idHash < 0) {
						contentFragment.idHash = contentFragment.idHash * -1;
					}
				}

				getAttribute(xpp, "id");
				readIntAttribute(xpp, "version");
				getLongAttribute(xpp, "validFrom");
				getLongAttribute(xpp, "validTo");
				getAttribute(xpp, "emergency");
				getAttribute(xpp, "globalContentID");
				try {
					String isCach = getAttribute(xpp, "isCachable");
					if (isCach != null) {
						if (isCach.equalsIgnoreCase("no"))
							contentFragment.isCachable = false;
					}
				} catch (Exception e) {
				}
			}

			else if ((eventType == XmlPullParser.START_TAG)
					&& "ServiceReference".equalsIgnoreCase(xpp.getName())) {
				contentFragment.serviceIdRef = getAttribute(xpp, "idRef");
				readIntAttribute(xpp, "weight");

			} else if ((eventType == XmlPullParser.START_TAG)
					&& "Name".equalsIgnoreCase(xpp.getName())) {
				// nextText returns the element's text and moves the parser to its end tag, so the
				// outer loop continues after the element.
				contentFragment.name = xpp.nextText();
			} else if ((eventType == XmlPullParser.START_TAG)
					&& "AudioLanguage".equalsIgnoreCase(xpp.getName())) {
				xpp.nextText();
			} else if ((eventType == XmlPullParser.START_TAG)
					&& "StartTime".equalsIgnoreCase(xpp.getName())) {
				contentFragment.startTime = xpp.nextText();
			} else if ((eventType == XmlPullParser.START_TAG)
					&& "EndTime".equalsIgnoreCase(xpp.getName())) {
				contentFragment.endTime = xpp.nextText();
			} else if ((eventType == XmlPullParser.START_TAG)
					&& "Length".equalsIgnoreCase(xpp.getName())) {
				xpp.nextText();
			} else if ((eventType == XmlPullParser.START_TAG)
					&& "Description".equalsIgnoreCase(xpp.getName())) {
				xpp.nextText();
			} else if ((eventType == XmlPullParser.START_TAG)
					&& "ParentalRating".equalsIgnoreCase(xpp.getName())) {
				getAttribute(xpp, "ratingValueName");
			}

			else if ((eventType == XmlPullParser.START_TAG)
					&& "Recordable".equalsIgnoreCase(xpp.getName())) {

				getAttribute(xpp, "flag");
			}

			else if ((eventType == XmlPullParser.START_TAG)
					&& "PreviewDataReference".equalsIgnoreCase(xpp.getName())) {
				getAttribute(xpp, "idRef");
				readIntAttribute(xpp, "usage");
			} else if ((eventType == XmlPullParser.END_TAG)
					&& "Content".equalsIgnoreCase(xpp.getName())) {
				break;
			}
		}


		return contentFragment;
	}

	/**
	 * Besides reading the PreviewData attributes and Picture block, this method deletes the cached
	 * image file for each picture URI it finds. A later download therefore fetches the image
	 * again. I/O and pull-parser errors propagate to the caller.
	 */
	@Override
	public PreviewFragment parsePreview(final InputStream xmlFragment)
			throws IOException, XmlPullParserException {
		XmlPullParser xpp = XmlPullParserFactory.newInstance()
				.newPullParser();
		xpp.setInput(xmlFragment, null);
		PreviewFragment previewFragment = new PreviewFragment();
		previewFragment.tableName = "PREVIEW_DATA";
		while (true) {
			int eventType = xpp.next();
			if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			if (eventType == XmlPullParser.START_TAG
					&& "PreviewData".equalsIgnoreCase(xpp.getName())) {
				// A PreviewData element without an id makes hashCode throw a NullPointerException,
				// which the gzip loop catches as a dropped fragment.
				previewFragment.idHash = getAttribute(xpp, "id")
						.hashCode();

				if (previewFragment.idHash < 0) {
					previewFragment.idHash = previewFragment.idHash * -1;
				}
				previewFragment.pdrIdName = getAttribute(xpp, "id");
				previewFragment.version = getAttribute(xpp, "version");
				previewFragment.validFrom = getLongAttribute(xpp,
						"validFrom");
				previewFragment.validTo = getLongAttribute(xpp,
						"validTo");

				try {
					String isCach = getAttribute(xpp, "isCachable");
					if (isCach != null) {
						if (isCach.equalsIgnoreCase("no"))
							previewFragment.isCachable = false;
					}
				} catch (Exception e) {
				}
			} else if (eventType == XmlPullParser.START_TAG
					&& "Picture".equalsIgnoreCase(xpp.getName())) {
				// Every event inside Picture is checked by name. For text events getName returns
				// null, and equalsIgnoreCase(null) is false, so they fall through. The loop ends
				// at the Picture end tag.
				while (eventType != XmlPullParser.END_TAG
						|| !"Picture".equalsIgnoreCase(xpp.getName())) {
					eventType = xpp.next();
					if ("PictureURI".equalsIgnoreCase(xpp.getName())) {
						previewFragment.pictureUri = xpp.nextText();
						if (previewFragment.pictureUri != null) {
							// Cache files are named by the URI's positive hash in the files
							// directory; a hash of -1234 names the file "1234".
							int urlCheckSum = previewFragment.pictureUri.hashCode();
							if (urlCheckSum < 0)
								urlCheckSum = urlCheckSum * -1;
							// drop the cached image for this URI
							File cacheFile = new File(context.getFilesDir()
									+ "/" + urlCheckSum);
							if (cacheFile.exists())
								cacheFile.delete();
						}
					} else if ("MIMEType".equalsIgnoreCase(xpp.getName())) {
						previewFragment.mimeType = xpp.nextText();
					}
				}
			}

			else if (eventType == XmlPullParser.END_TAG
					&& "PictureData".equalsIgnoreCase(xpp.getName())) {
				// Parsing also ends at end of document when no PictureData end tag appears.
				break;
			}
		}

		return previewFragment;
	}

	/**
	 * Reads one PurchaseData element with price, terms of use and billing details; parsing ends at
	 * its end tag or end of document. Non-numeric price or country text throws and propagates, and
	 * the gzip loop then drops the fragment.
	 */
	@Override
	public PurchaseDataFragment parsePurchaseData(
			final InputStream xmlFragment) throws IOException, XmlPullParserException {
		XmlPullParser xpp = XmlPullParserFactory.newInstance()
				.newPullParser();
		xpp.setInput(xmlFragment, null);
		PurchaseDataFragment purchaseData = new PurchaseDataFragment();
		purchaseData.tableName = "PURCHASE_DATA";

		while (true) {

			int eventType = xpp.next();
			if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}

			if (eventType == XmlPullParser.START_TAG
					&& "PurchaseData".equalsIgnoreCase(xpp.getName())) {
				// The id attribute must be present: the positive hash and the plain id below both
				// come from it.
				purchaseData.idHash = getAttribute(xpp, "id").hashCode();
				if (purchaseData.idHash < 0) {
					purchaseData.idHash = purchaseData.idHash * -1;
				}
				purchaseData.id = getAttribute(xpp, "id");
				purchaseData.version = getAttribute(xpp, "version");
				purchaseData.validFrom = getLongAttribute(xpp, "validFrom");
				purchaseData.validTo = getLongAttribute(xpp, "validTo");
			}

			else if (eventType == XmlPullParser.START_TAG
					&& "Description".equalsIgnoreCase(xpp.getName())) {
				purchaseData.description = xpp.nextText();
			} else if (eventType == XmlPullParser.START_TAG
					&& "PriceInfo".equalsIgnoreCase(xpp.getName())) {

				// The subscription type is -1 when the attribute is missing or not a number.
				purchaseData.subscriptionType = readIntAttribute(xpp, "subscriptionType");

				do {
					eventType = xpp.next();
					if (eventType == XmlPullParser.START_TAG
							&& "MonetaryPrice".equalsIgnoreCase(xpp.getName())) {
						purchaseData.currency = getAttribute(xpp, "currency");
						// Only MonetaryPrice and SubscriptionPeriod inside PriceInfo are read; the
						// loop consumes events through the PriceInfo end tag.
						purchaseData.monetaryPrice = Float.parseFloat(xpp
								.nextText());
					} else if (eventType == XmlPullParser.START_TAG
							&& "SubscriptionPeriod"
							.equalsIgnoreCase(xpp.getName())) {
						purchaseData.subscriptionPeriod = xpp.nextText();
					}
				} while (eventType != XmlPullParser.END_TAG
						|| !"PriceInfo".equalsIgnoreCase(xpp.getName()));

			} else if (eventType == XmlPullParser.START_TAG
					&& "PurchaseItemReference".equalsIgnoreCase(xpp.getName())) {
				purchaseData.purchaseItemReferenceId = getAttribute(xpp, "idRef");
			} else if (eventType == XmlPullParser.START_TAG
					&& "TermsOfUse".equalsIgnoreCase(xpp.getName())) {
				// TermsOfUse values are flattened into tou-prefixed fields; type and id are -1
				// when missing, and the consent flag stays a string.
				purchaseData.touType = readIntAttribute(xpp, "type");

				purchaseData.touId = readIntAttribute(xpp, "id");
				purchaseData.touUserConsentRequired = getAttribute(xpp, "userConsentRequired");

			} else if (eventType == XmlPullParser.START_TAG
					&& "Country".equalsIgnoreCase(xpp.getName())) {
				// Country text must be an integer, or parsing of the whole fragment stops with a
				// NumberFormatException.
				purchaseData.touCountry = Integer.parseInt(xpp.nextText());
			} else if (eventType == XmlPullParser.START_TAG
					&& "Language".equalsIgnoreCase(xpp.getName())) {
				purchaseData.touLanguage = xpp.nextText();
			} else if (eventType == XmlPullParser.START_TAG
					&& "TermsOfUseText".equalsIgnoreCase(xpp.getName())) {
				purchaseData.touTermsOfUseText = xpp.nextText();
			} else if (eventType == XmlPullParser.START_TAG
					&& "BillingType".equalsIgnoreCase(xpp.getName())) {
				purchaseData.billingType = xpp.nextText();
			}

			else if (eventType == XmlPullParser.END_TAG
					&& "PurchaseData".equalsIgnoreCase(xpp.getName())) {
				break;
			}
		}


		return purchaseData;
	}

	/**
	 * Reads one PurchaseItem element with its ids, validity, service references and service types;
	 * parsing ends at its end tag or end of document. A missing id attribute or a non-numeric
	 * Network text throws and propagates.
	 */
	@Override
	public PurchaseItemFragment parsePurchaseItem(final InputStream xmlFragment)
			throws IOException, XmlPullParserException {

		XmlPullParser xpp = XmlPullParserFactory.newInstance()
				.newPullParser();
		xpp.setInput(xmlFragment, null);
		PurchaseItemFragment purchaseItem = new PurchaseItemFragment();
		purchaseItem.tableName = "PURCHASE_ITEM";
		// Type ids and names accumulate across every ServiceType element and reach the item only
		// at the ServiceTypes end tag. Types 1 "Live" and 3 "Movies" give "1,3" and "Live,Movies".
		String serviceTypes = "", serviceTypeNames = "";
		while (true) {
			int eventType = xpp.next();
			if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			if (eventType == XmlPullParser.START_TAG
					&& "PurchaseItem".equalsIgnoreCase(xpp.getName())) {
				purchaseItem.purchaseItemId = getAttribute(xpp, "id").hashCode();

				if (purchaseItem.purchaseItemId < 0) {
					purchaseItem.purchaseItemId = purchaseItem.purchaseItemId * -1;
				}
				purchaseItem.purchaseItemIdName = getAttribute(xpp, "id");
				purchaseItem.version = getAttribute(xpp, "version");
				purchaseItem.globalPurchaseItemId = getAttribute(xpp, "globalPurchaseItemID");

				purchaseItem.validFrom = getLongAttribute(xpp, "validFrom");
				purchaseItem.validTo = getLongAttribute(xpp, "validTo");

				purchaseItem.weight = readIntAttribute(xpp, "weight");
				purchaseItem.comboPack = getAttribute(xpp, "isCombo");
				purchaseItem.imageUrl = getAttribute(xpp, "previewURL");

				try {
					String isCach = getAttribute(xpp, "isCachable");
					if (isCach != null) {
						if (isCach.equalsIgnoreCase("no"))
							purchaseItem.isCachable = false;
					}
				} catch (Exception e) {
				}
				// A missing closed attribute is stored as the string "false" rather than null.
				String temp = getAttribute(xpp, "closed");
				if (temp == null)
					temp = "false";
				purchaseItem.itemClosed = temp;
			}

			else if (eventType == XmlPullParser.START_TAG
					&& "ServiceReference".equalsIgnoreCase(xpp.getName())) {

				// serviceReferences is created on the first reference, so it stays null for an item
				// with none. References not caught by this loop reach the outer loop again and are
				// appended.
				do {
					if (purchaseItem.serviceReferences == null)
						purchaseItem.serviceReferences = new ArrayList<String>();
					purchaseItem.serviceReferences.add(getAttribute(xpp, "idRef"));
					eventType = xpp.next();
				} while (eventType == XmlPullParser.START_TAG
						&& "ServiceReference".equalsIgnoreCase(xpp.getName()));
			} else if (eventType == XmlPullParser.START_TAG
					&& "ServiceType".equalsIgnoreCase(xpp.getName())) {

				do {
					// A comma goes in only before the second and later values, so the first value
					// has none in front of it.
					if (serviceTypes != null && serviceTypes.length() > 0)
						serviceTypes = StringHelpers.concatStrings(serviceTypes, ",");
					serviceTypes = StringHelpers.startBuilder(serviceTypes).append(getAttribute(xpp, "type")).toString();

					if (serviceTypeNames != null && serviceTypeNames.length() > 0)
						serviceTypeNames = StringHelpers.concatStrings(serviceTypeNames, ",");
					serviceTypeNames = StringHelpers.startBuilder(serviceTypeNames).append(getAttribute(xpp, "name")).toString();
					eventType = xpp.next();
				} while (eventType == XmlPullParser.START_TAG
						&& "ServiceType".equalsIgnoreCase(xpp.getName()));

			} else if (eventType == XmlPullParser.END_TAG
					&& "ServiceTypes".equalsIgnoreCase(xpp.getName())) {
				// Without a ServiceTypes end tag these fields keep their defaults even when
				// ServiceType elements were read.
				purchaseItem.serviceTypeId = serviceTypes;
				purchaseItem.serviceTypeValue = serviceTypeNames;
			} else if (eventType == XmlPullParser.START_TAG
					&& "Name".equalsIgnoreCase(xpp.getName())) {
				purchaseItem.name = xpp.nextText();
			} else if (eventType == XmlPullParser.START_TAG
					&& "Description".equalsIgnoreCase(xpp.getName())) {
				purchaseItem.description = xpp.nextText();
			} else if (eventType == XmlPullParser.START_TAG
					&& "Network".equalsIgnoreCase(xpp.getName())) {
				// Network text must be an integer; otherwise the method throws and the item is
				// lost.
				purchaseItem.network = Integer.parseInt(xpp.nextText());
			} else if (eventType == XmlPullParser.END_TAG
					&& "PurchaseItem".equalsIgnoreCase(xpp.getName())) {
				break;
			}
		}


		return purchaseItem;
	}

	/**
	 * Builds one recommendation with SAX from tab items, sections and a text message. Parse and
	 * setup errors are printed, and the partly filled record is still returned. Each Channel adds
	 * a new channel object to the current section, while its attributes are read without being
	 * stored.
	 */
	@Override
	public AptvRecommendationData parseRecommendation(
			final InputStream xmlFragment) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		final AptvRecommendationData recommendation = new AptvRecommendationData();
		recommendation.tableName = "Recommendation";
		recommendation.isCachable = false;
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			xmlReader.setContentHandler(new DefaultHandler() {
				// Starts with a fresh section object, and endElement swaps in a new one after each
				// Section. Each Section start then fills and adds an object that no earlier
				// section shares.
				AptvRecommendationData.section currentSection = new AptvRecommendationData().new section();

				@Override
				public void characters(char[] ch, int start, int length)
						throws SAXException {
					super.characters(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String name)
						throws SAXException {
					super.endElement(uri, localName, name);

					if ("Section".equalsIgnoreCase(localName)) {
						// Replacing the object here instead of at Section start keeps channels
						// that follow a Section start attached to that section.
						currentSection = new AptvRecommendationData().new section();
					}
				}

				@Override
				public void startDocument() throws SAXException {
					super.startDocument();
				}

				@Override
				public void startElement(String uri, String localName,
										 String name, Attributes attributes)
						throws SAXException {
					super.startElement(uri, localName, name, attributes);

					if ("Recommendation".equalsIgnoreCase(localName)) {
						recommendation.id = attributes.getValue("id");
					} else if ("TabItem".equalsIgnoreCase(localName)) {
						if (recommendation.tabItems == null)
							recommendation.tabItems = new ArrayList<AptvRecommendationData.tabItem>();
						AptvRecommendationData.tabItem tabItem = new AptvRecommendationData().new tabItem();
						// toInt turns a missing or non-numeric type into 0.
						tabItem.serviceType = toInt(attributes.getValue("type"));
						attributes.getValue("highlight");
						attributes.getValue("image");
						tabItem.title = attributes.getValue("name");
						recommendation.tabItems.add(tabItem);
					} else if ("Section".equalsIgnoreCase(localName)) {
						if (recommendation.sections == null)
							recommendation.sections = new ArrayList<AptvRecommendationData.section>();

						// Section attributes are capitalized, unlike the lower-case TabItem ones
						// above, and attribute names are matched exactly.
						currentSection.name = attributes.getValue("Name");
						currentSection.type = toInt(attributes.getValue("Type"));
						currentSection.sectionId = attributes.getValue("SectionID");
						currentSection.channels = new ArrayList<AptvRecommendationData.channel>();
						recommendation.sections.add(currentSection);
					} else if ("Channel".equalsIgnoreCase(localName)) {
						// The channel is added to the section opened by the latest Section start,
						// whose channels list was created there.
						AptvRecommendationData.channel tempChannel = new AptvRecommendationData().new channel();
						toInt(attributes.getValue("Order"));

						attributes.getValue("Name");

						attributes.getValue("SerID");

						attributes.getValue("Image");

						attributes.getValue("Description");

						attributes.getValue("PackItem");

						attributes.getValue("PackData");

						attributes.getValue("PackDesc");

						attributes.getValue("ChannelImage");
						attributes.getValue("Language");

						toInt(attributes.getValue("AdFlag"));

						toInt(attributes.getValue("content"));

						attributes.getValue("contendID");

						attributes.getValue("PositionID");
						currentSection.channels.add(tempChannel);
					} else if ("TextMessage".equalsIgnoreCase(localName)) {
						recommendation.textMessage = attributes.getValue("msg");
						recommendation.textMessageType = attributes.getValue("type");
					}
				}
			});

			xmlReader.parse(new InputSource(xmlFragment));

		} catch (ParserConfigurationException e) {
			if (sessionData.getInstance().debugEnabled) StringHelpers.startBuilder
					("parseRecommendationFragment ended ParserConfigurationException ").append(e.getMessage()).toString();
			e.printStackTrace();
		} catch (SAXException e) {
			if (sessionData.getInstance().debugEnabled) StringHelpers.startBuilder(
					"parseRecommendationFragment ended SAXException ").append(e.getMessage()).toString();
			e.printStackTrace();
		} catch (IOException e) {
			if (sessionData.getInstance().debugEnabled) StringHelpers.startBuilder(
					"parseRecommendationFragment ended IOException ").append(e.getMessage()).toString();
			e.printStackTrace();
		}

		// isCachable was set false above, so recommendations are never cached regardless of the
		// XML.
		return recommendation;
	}

	/**
	 * Reads a Schedule element but keeps only its positive id hash and the isCachable flag. Every
	 * other attribute, and the service and content references, is read and discarded. It stops at
	 * the Schedule end tag or end of document.
	 */
	@Override
	public ScheduleFragment parseSchedule(final InputStream xmlFragment)
			throws IOException, XmlPullParserException {

		XmlPullParser xpp = XmlPullParserFactory.newInstance()
				.newPullParser();
		xpp.setInput(xmlFragment, null);
		ScheduleFragment scheduleFragment = new ScheduleFragment();
		scheduleFragment.tableName = "SCHEDULE";
		while (true) {
			int eventType = xpp.next();
			if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			if (eventType == XmlPullParser.START_TAG
					&& "Schedule".equalsIgnoreCase(xpp.getName())) {
				// A Schedule without an id throws a NullPointerException, which the gzip loop
				// catches as a dropped fragment.
				scheduleFragment.idHash = getAttribute(xpp, "id")
						.hashCode();

				if (scheduleFragment.idHash < 0) {
					scheduleFragment.idHash = scheduleFragment.idHash * -1;
				}
				getAttribute(xpp, "id");
				readIntAttribute(xpp, "version");
				getAttribute(xpp, "defaultSchedule");
				getAttribute(xpp, "onDemand");
				getLongAttribute(xpp, "validFrom");
				getLongAttribute(xpp, "validTo");

				try {
					String isCach = getAttribute(xpp, "isCachable");
					if (isCach != null) {
						if (isCach.equalsIgnoreCase("no"))
							scheduleFragment.isCachable = false;
					}
				} catch (Exception e) {
				}
			} else if (eventType == XmlPullParser.START_TAG
					&& "ServiceReference".equalsIgnoreCase(xpp.getName())) {
				getAttribute(xpp, "idRef");
			} else if (eventType == XmlPullParser.START_TAG
					&& "ContentReference".equalsIgnoreCase(xpp.getName())) {
				getAttribute(xpp, "idRef");

				getAttribute(xpp, "repeatPlayback");
			}

			else if (eventType == XmlPullParser.END_TAG
					&& "Schedule".equalsIgnoreCase(xpp.getName())) {
				break;
			}
		}


		return scheduleFragment;
	}

	/**
	 * Fills one ServiceFragment with SAX from attributes of many elements and from the text of
	 * ServiceType, Name, Description, Genre and AudioLanguage. The handler tracks the open element
	 * and the genre and movie-description flags. Errors are printed, and the fragment as filled so
	 * far is returned.
	 */
	@Override
	public ServiceFragment parseServices(final InputStream xmlFragment) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		final ServiceFragment serviceFragment = new ServiceFragment();
		serviceFragment.tableName = "SERVICES";
		// The six flags start as "0". A proprietaryelements element overwrites four of them with
		// its attributes, and any of those attributes that is missing becomes null.
		serviceFragment.recordable = "0";
		serviceFragment.epgEnabled = "0";
		serviceFragment.flag1 = "0";
		serviceFragment.flag2 = "0";
		serviceFragment.nowPlaying = "0";
		serviceFragment.newArrivals = "0";
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			xmlReader.setContentHandler(new DefaultHandler() {
				boolean moviedesc = false, primarygenre = false,
						secondarygenre = false;
				String element = null;
				// the text of the element now open, which may come in several chunks
				StringBuffer text = new StringBuffer();

				@Override
				public void characters(char[] ch, int start, int length)
						throws SAXException {
					super.characters(ch, start, length);
					// Text goes to the field of the element now open, none after it ends. The genre flags
					// choose between genre and secondaryGenre, and the moviedesc flag chooses
					// between description and movieDescription.
					if (element.equals("ServiceType")) {
						// Each chunk is appended to text and the whole buffer is stored. Text
						// delivered as "Hel" then "lo" therefore ends up as "Hello", not "lo".
						serviceFragment.serviceTypeId = text.append(ch, start, length).toString();

					} else if (element.equals("Name")) {
						serviceFragment.serviceName = text.append(ch, start, length).toString();

					} else if (element.equals("Description")
							&& moviedesc == false) {

						serviceFragment.description = text.append(ch, start, length).toString();
					} else if (element.equals("Genre") && primarygenre == true
							&& secondarygenre == false) {

						serviceFragment.genre = text.append(ch, start, length).toString();

					} else if (element.equals("Genre")
							&& primarygenre == false
							&& secondarygenre == true) {

						serviceFragment.secondaryGenre = text.append(ch, start, length).toString();

					} else if (element.equals("Description")
							&& moviedesc == true) {

						serviceFragment.movieDescription = text.append(ch, start, length).toString();

					} else if (element.equals("AudioLanguage")) {

						serviceFragment.language = text.append(ch, start, length).toString();

					}
				}

				@Override
				public void endElement(String uri, String localName, String name)
						throws SAXException {
					super.endElement(uri, localName, name);
					// Clearing the element name stops text that comes after an end tag, such as
					// whitespace, from overwriting the last field.
					element = "";
					// moviedesc is cleared only here, so every Description inside MovieDescription
					// is routed to the movie fields.
					if ("MovieDescription".equalsIgnoreCase(localName)) {
						moviedesc = false;
					}
				}

				@Override
				public void startDocument() throws SAXException {
					super.startDocument();
				}

				@Override
				public void startElement(String uri, String localName,
										 String name, Attributes attributes) throws SAXException {
					super.startElement(uri, localName, name, attributes);
					element = localName;
					// The buffer is reset at each start tag, so each field gets only its own
					// element's text.
					text.setLength(0);
					if ("Service".equalsIgnoreCase(localName)) {
						serviceFragment.globalServiceId = attributes
								.getValue("globalServiceID");
						serviceFragment.serviceIdName = attributes.getValue("id");
						serviceFragment.serviceId = attributes.getValue("id")
								.hashCode();

						if (serviceFragment.serviceId < 0) {
							serviceFragment.serviceId = serviceFragment.serviceId * -1;
						}
						serviceFragment.version = attributes.getValue("version");

						try {
							String isCach = attributes.getValue("isCachable");
							if (isCach != null) {
								if (isCach.equalsIgnoreCase("no"))
									serviceFragment.isCachable = false;
							}
						} catch (Exception e) {
						}

						// Missing or non-numeric validFrom, validTo and weight all become -1
						// below.
						String validFromText = attributes.getValue("validFrom");
						long validFrom = -1;
						if (validFromText != null) {
							try {
								validFrom = Long.parseLong(attributes
										.getValue("validFrom"));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						serviceFragment.validFrom = validFrom;
						long validTo = -1;
						if (attributes.getValue("validTo") != null) {
							try {
								validTo = Long.parseLong(attributes
										.getValue("validTo"));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						serviceFragment.validTo = validTo;

						int weight = -1;
						if (attributes.getValue("weight") != null) {
							try {
								weight = Integer.parseInt(attributes
										.getValue("weight"));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						serviceFragment.weight = weight;
						serviceFragment.emergency = attributes.getValue("emergency");
						serviceFragment.serviceDetails = null;
					} else if ("ServiceType".equalsIgnoreCase(localName)) {
						serviceFragment.serviceTypeName = attributes
								.getValue("serviceTypeName");
						serviceFragment.serviceTypeImage = attributes
								.getValue("serviceTypeImage");
					} else if ("ParentalRating".equalsIgnoreCase(localName)) {
						serviceFragment.movieParentalRating = attributes
								.getValue("ratingValueName");
					} else if ("Description".equalsIgnoreCase(localName)) {
						if (moviedesc == true) {
							serviceFragment.movieArtists = attributes.getValue("artists");
							serviceFragment.movieDirector = attributes.getValue("director");
							serviceFragment.movieLanguage = attributes.getValue("language");
							serviceFragment.movieCategory = attributes.getValue("category");
						}
					} else if ("Genre".equalsIgnoreCase(localName)) {
						// A Genre with any other type, or with no type, leaves both flags as the
						// previous Genre set them. Its text then goes wherever that Genre's text
						// went.
						String temp = attributes.getValue("type");
						if (temp != null && temp.equalsIgnoreCase("main")) {
							serviceFragment.genreType = temp;
							primarygenre = true;
							secondarygenre = false;
						} else if (temp != null
								&& temp.equalsIgnoreCase("secondary")) {
							serviceFragment.secondaryGenreType = temp;
							secondarygenre = true;
							primarygenre = false;
						}
					} else if ("PreviewDataReference".equalsIgnoreCase(localName)) {
						int usage = -1;
						if (attributes.getValue("usage") != null) {
							try {
								usage = Integer.parseInt(attributes
										.getValue("usage"));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						// Usage 2 is stored as the preview reference. Any other usage, including a
						// missing or unparsable one, goes to pdrId2.
						if (usage == 2) {
							serviceFragment.pdrId1 = attributes.getValue("idRef");
							serviceFragment.usage = 2;
						} else {
							serviceFragment.pdrId2 = attributes.getValue("idRef");
						}
					}

					else if ("proprietaryelements"
							.equalsIgnoreCase(localName)) {
						// Any of these four attributes that is absent replaces its "0" default
						// with null.
						serviceFragment.recordable = attributes.getValue("recordable");
						serviceFragment.flag1 = attributes.getValue("flag1");
						serviceFragment.flag2 = attributes.getValue("flag2");
						serviceFragment.epgEnabled = attributes.getValue("epgEnabled");
					}

					else if ("PriceCategory".equalsIgnoreCase(localName)) {
						serviceFragment.priceCategoryId = attributes.getValue("id");
						serviceFragment.priceCategoryValue = attributes.getValue("value");
					}

					else if ("NowPlaying".equalsIgnoreCase(localName)) {
						serviceFragment.nowPlaying = attributes.getValue("value");
					} else if ("NewArrivals".equalsIgnoreCase(localName)) {
						serviceFragment.newArrivals = attributes.getValue("value");
					} else if ("MovieDescription".equalsIgnoreCase(localName)) {
						moviedesc = true;
						serviceFragment.movieLength = attributes.getValue("length");
					}
					else if ("PopularityRating".equalsIgnoreCase(localName)) {
						serviceFragment.movieRatingName = attributes
								.getValue("ratingSystem");
						serviceFragment.movieRatingValue = attributes
								.getValue("ratingValueName");
					}
				}
			});
			xmlReader.parse(new InputSource(xmlFragment));
		} catch (ParserConfigurationException e) {
			if (sessionData.getInstance().debugEnabled) StringHelpers.startBuilder(
					"parseServiceFragment ended ParserConfigurationException ").append(e.getMessage()).toString();
			e.printStackTrace();
		} catch (SAXException e) {
			if (sessionData.getInstance().debugEnabled) StringHelpers.startBuilder(
					"parseServiceFragment ended SAXException ").append(e.getMessage()).toString();
			e.printStackTrace();
		} catch (IOException e) {
			if (sessionData.getInstance().debugEnabled) StringHelpers.startBuilder(
					"parseServiceFragment ended IOException ").append(e.getMessage()).toString();
			e.printStackTrace();
		}


		return serviceFragment;
	}

	/**
	 * Maps each Service element's serviceId attribute to its conCount attribute, and a repeated
	 * serviceId keeps the later count. The map is stored in sessionData.parsedData under
	 * "contentcount" only when the document ends, so a parse that fails midway stores nothing.
	 */
	@Override
	public void parseContentCount(final InputStream xmlFragment) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			final HashMap<String, String> counts = new HashMap<String, String>();
			xmlReader.setContentHandler(new DefaultHandler() {
				@Override
				public void characters(char[] ch, int start, int length)
						throws SAXException {
					super.characters(ch, start, length);
				}

				@Override
				public void endDocument() throws SAXException {
					// Storing at endDocument means the map is complete before any reader in
					// sessionData can see it.
					sessionData.getInstance().parsedData.put("contentcount", counts);
					super.endDocument();
				}

				@Override
				public void endElement(String uri, String localName, String name)
						throws SAXException {
					super.endElement(uri, localName, name);
				}

				@Override
				public void startDocument() throws SAXException {
					super.startDocument();
				}

				@Override
				public void startElement(String uri, String localName,
										 String name, Attributes attributes) throws SAXException {
					super.startElement(uri, localName, name, attributes);
					// Both values stay strings; a Service element missing either attribute puts a
					// null key or value into the HashMap.
					if ("Service".equalsIgnoreCase(localName)) {
						counts.put(attributes.getValue("serviceId"),
								attributes.getValue("conCount"));
					}
				}
			});

			xmlReader.parse(new InputSource(xmlFragment));

		} catch (ParserConfigurationException e) {
			if (sessionData.getInstance().debugEnabled) StringHelpers
					.startBuilder("ParseContentCount ended ParserConfigurationException ").append(e.getMessage()).toString();
			e.printStackTrace();
		} catch (SAXException e) {
			if (sessionData.getInstance().debugEnabled) StringHelpers.startBuilder(
					"ParseContentCount ended SAXException ").append(e.getMessage()).toString();
			e.printStackTrace();
		} catch (IOException e) {
			if (sessionData.getInstance().debugEnabled) StringHelpers.startBuilder(
					"ParseContentCount ended IOException ").append(e.getMessage()).toString();
			e.printStackTrace();
		}
	}

	// Reads a big-endian value of byteCount bytes, e.g. the dump header:
	// magicNumber - 4byte
	// versionNumber - 2byte
	// totalNumber - 3byte

	public int readUnsignedInt(int byteCount, final InputStream in)
			throws IOException {
		// Big-endian: each byte shifts the result left by 8 before being added. Bytes 0x01 0x00
		// 0x2C give ((1 << 8) + 0) << 8 + 44 = 65580. A read past end of stream adds -1 for that
		// byte.
		int result = 0;
		int next;

		for (int i = 0; i < byteCount; i++) {
			next = in.read();
			result = result << 8;
			result += next;
		}

		return result;
	}

	/**
	 * Follows the same steps as parseGzipFragments and is what parseGzipAsync calls. It tests type
	 * 0x08 first and resets offSet before each fragment. Returns null for a null context or
	 * stream, on cancellation, or on file and header failures.
	 */
	@Override
	public List<BaseFragment> parseGzipFragmentsSync(final InputStream in) {
		if (context == null || in == null) {
			return null;
		}
		fragments.clear();
		parsing = true;
		checkAndroidRelease();
		InputStream input = null;
		try {
			// The 20 KB buffer also sets the GZIPInputStream buffer size, as in
			// parseGzipFragments.
			byte buf[] = new byte[20 * 1024];
			File ftemp = new File(context.getFilesDir() + "/" + "dump");
			if (ftemp.exists())
				ftemp.delete();
			FileOutputStream output = new FileOutputStream(ftemp);
			input = new GZIPInputStream(in, buf.length);
			int chunkLen = 0;
			boolean endOfStream = false;
			// A pass writes a full buffer until the stream ends, and the final pass writes
			// whatever remains, possibly 0 bytes.
			while (!endOfStream) {
				int byteRead = 0;
				while ((chunkLen = input.read(buf, byteRead, buf.length - byteRead)) != -1) {
					byteRead += chunkLen;
					if (byteRead >= buf.length) {
						break;
					}
				}
				if (chunkLen == -1) {
					endOfStream = true;
				}
				output.write(buf, 0, byteRead);
			}
			input.close();
			output.close();
			ftemp = new File(context.getFilesDir() + "/" + "dump");
			input = new FileInputStream(ftemp);
			// header: magic number (4 bytes), version (2 bytes), fragment count (3 bytes)
			readUnsignedInt(4, input);
			readUnsignedInt(2, input);
			int totalNumFragments = readUnsignedInt(3, input);
			int fragmentNumber = 0;
			int fragmentType = 0;
			byte[] fragment = null;
			long offSet = 0;
			InputStream xmlFragment = null;
			long fileLength = ftemp.length();
			// The 9-byte header plus 12 bytes per entry must fit in the inflated file, and a
			// negative count from a truncated header is rejected.
			if (totalNumFragments < 0 || 9L + 12L * totalNumFragments > fileLength) {
				input.close();
				throw new IOException("Invalid fragment count " + totalNumFragments);
			}
			long[] fragmentOffset = new long[totalNumFragments];

			// table entry per fragment: id (4 bytes), checksum (4 bytes), offset (4 bytes)
			for (fragmentNumber = 0; fragmentNumber < totalNumFragments; fragmentNumber++) {
				readUnsignedInt(4, input);
				readUnsignedInt(4, input);
				fragmentOffset[fragmentNumber] = readUnsignedInt(4, input);
			}
			fragmentNumber = 0;
			while (fragmentNumber < totalNumFragments) {
				// Cancellation discards the fragments collected so far and returns null, and the
				// listener of parseGzipAsync receives that null.
				if (!parsing) {
					fragments.clear();
					input.close();
					return null;
				}
				// scene change flag
				readUnsignedInt(1, input);
				fragmentType = readUnsignedInt(1, input);
				// With offSet reset to 0, a span that is not computed fails the length check below
				// instead of reusing the previous fragment's span.
				offSet=0;
				if (fragmentNumber != totalNumFragments - 1)
					offSet = fragmentOffset[fragmentNumber + 1]
							- fragmentOffset[fragmentNumber];
				else if (fragmentNumber < totalNumFragments) {
					offSet = fileLength - fragmentOffset[fragmentNumber];
				}
				if (offSet < 2 || offSet - 2 > fileLength) {
					input.close();
					throw new IOException("Invalid fragment length " + offSet);
				}
				int contentLength = (int) (offSet - 2);
				fragment = new byte[contentLength];
				input.read(fragment);
				xmlFragment = new ByteArrayInputStream(fragment);
				// Parse errors are caught per fragment, so one bad fragment is dropped and the
				// loop moves on to the next.
				try {
					if (fragmentType == 0x08) {
						fragments.add(parsePreview(xmlFragment));
					}
					else if (fragmentType == 0x01) {
						fragments.add(parseServices(xmlFragment));
					} else if (fragmentType == 0x02) {
						fragments.add(parseContent(xmlFragment));
					} else if (fragmentType == 0x03) {
						fragments.add(parseSchedule(xmlFragment));
					} else if (fragmentType == 0x04) {
						AccessFragment accessFragment = parseAccess(xmlFragment);
						if (accessFragment.deliveries != null) {
							for (int j = 0; j < accessFragment.deliveries.size(); j++) {
								accessFragment.accessType = accessFragment.deliveries.get(j).type;
								accessFragment.accessServerUrl = accessFragment.deliveries.get(j).serverUrl;
								{
									accessFragment.accessServerUrls.put(accessFragment.deliveries.get(j).type,
											accessFragment.deliveries.get(j).serverUrl);
								}
							}
							fragments.add(accessFragment);
						}
					} else if (fragmentType == 0x05) {
						fragments.add(parsePurchaseItem(xmlFragment));
					} else if (fragmentType == 0x06) {
						fragments.add(parsePurchaseData(xmlFragment));
					} else if (fragmentType == 0x19) {
						DevCapbilities capabilities = parseCapabilities(xmlFragment);
						sessionData.getInstance().adConfigs = capabilities.getAds();
						sessionData.getInstance().akamaiConfigs = capabilities.getAkamai();
						sessionData.getInstance().playOrders = capabilities.getPlayOrders();
						sessionData.getInstance().snapConfigs = capabilities.getSnaps();
					} else if (fragmentType == 0x1A) {
						ConfigFragment config = parseConfig(xmlFragment);
						if (config.accessList != null) {
							for (ConfigFragment.Acc a : config.accessList) {
								// Only modes not already in accessTypes are added, each with every
								// type listed under it in this fragment.
								if (sessionData.getInstance().accessTypes.get(a.mode) == null) {
									List<String> list = new ArrayList<String>();
									for (ConfigFragment.Acc c : config.accessList) {
										if (a.mode == c.mode)
											list.add(c.type);
									}
									sessionData.getInstance().accessTypes.put(a.mode, list);
								}
							}
						}
					} else if (fragmentType == 0x16) {
						AptvMovieGenreOrderData mgenre = new AptvMovieGenreOrderData();
						mgenre.tableName = "MovieGenreData";
						mgenre.genres = parseMovieGenres(xmlFragment);
						mgenre.isCachable = false;
						fragments.add(mgenre);
					}

					else if (fragmentType == 0x14) {
						fragments.add(parseRecommendation(xmlFragment));
					} else if (fragmentType == 0x18) {
						parseContentCount(xmlFragment);
					} else if (fragmentType == 0x17) {
						fragments.add(parseAccountEnquiry(xmlFragment));
					} else if (fragmentType == 0x15) {
						parseGenreOrder(xmlFragment);
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Closing the in-memory stream releases nothing external; the loop then moves on
				// to the next span in the dump file.
				xmlFragment.close();

				fragmentNumber++;
			}

			input.close();
		} catch (FileNotFoundException e) {
			// Failures of the dump file, inflation or the header checks land here, and the run
			// returns null.
			if (sessionData.getInstance().debugEnabled) StringHelpers.startBuilder(
					"StartGZParsing with out listener  FileNotFoundException exception ").append(e.getMessage()).toString();
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			if (sessionData.getInstance().debugEnabled) StringHelpers.startBuilder(
					"StartGZParsing with out listener IOException exception ").append(e.getMessage()).toString();
			e.printStackTrace();
			return null;
		}
		return fragments;
	}

	/**
	 * Collects Genre names by type: "1" goes to the main list and "4" to the secondary list, and
	 * other types are ignored. Both lists are handed to sessionData only when the document ends.
	 * Types 1 "Action" and 4 "Thriller" give main=[Action] and secondary=[Thriller]. A null stream
	 * returns without touching sessionData.
	 */
	@Override
	public void parseGenreOrder(final InputStream in) {
		if (in == null) {
			return;
		}
		final List<String> main = new ArrayList<String>();
		final List<String> secondary = new ArrayList<String>();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			xmlReader.setContentHandler(new DefaultHandler() {
				@Override
				public void endDocument() throws SAXException {
					super.endDocument();
					sessionData.getInstance().setMainGenres(main);
					sessionData.getInstance().setSecondaryGenres(secondary);
				}

				@Override
				public void startElement(String uri, String localName,
										 String name, Attributes attributes) throws SAXException {
					super.startElement(uri, localName, name, attributes);
					// Unlike the other handlers, this match is exact and case-sensitive.
					if (localName.equals("Genre")) {
						String type = attributes.getValue("type");
						if (type != null && type.equalsIgnoreCase("1")) {
							main.add(attributes.getValue("name"));

						} else if (type != null
								&& type.equalsIgnoreCase("4")) {
							secondary.add(attributes.getValue("name"));

						}
					}
				}
			});
			xmlReader.parse(new InputSource(in));
		} catch (ParserConfigurationException e) {
			if (sessionData.getInstance().debugEnabled) StringHelpers
					.startBuilder("GenreOrderParser ended ParserConfigurationException ").append(e.getMessage()).toString();
			e.printStackTrace();
		} catch (SAXException e) {
			if (sessionData.getInstance().debugEnabled) StringHelpers.startBuilder(
					"GenreOrderParser ended SAXException ").append(e.getMessage()).toString();
			e.printStackTrace();
		} catch (IOException e) {
			if (sessionData.getInstance().debugEnabled) StringHelpers.startBuilder(
					"GenreOrderParser ended IOException ").append(e.getMessage()).toString();
			e.printStackTrace();
		}
	}

	/**
	 * Reads an AccountResponse into a SUBSCRIPTION_DETAILS result. It returns null for a null
	 * stream, or when creating or setting up the pull parser fails before the result exists. Any
	 * later exception is swallowed, and the partly filled result is returned.
	 */
	@Override
	public AptvAccountEnquiryResult parseAccountEnquiry(final InputStream in) {
		if (in == null) {
			return null;
		}
		// The result is created only after the parser is set up, so a setup failure leaves it
		// null.
		AptvAccountEnquiryResult aptvAccountEnquiryResult = null;
		try {
			XmlPullParser xpp = XmlPullParserFactory.newInstance()
					.newPullParser();
			xpp.setInput(in, null);
			aptvAccountEnquiryResult = new AptvAccountEnquiryResult();
			aptvAccountEnquiryResult.tableName = "SUBSCRIPTION_DETAILS";

			while (true) {
				int eventType = xpp.next();
				if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if ((eventType == XmlPullParser.START_TAG)
						&& "AccountResponse".equalsIgnoreCase(xpp.getName())) {
					aptvAccountEnquiryResult.globalStatusCode = readIntAttribute(xpp,
							"globalStatusCode");
				} else if ((eventType == XmlPullParser.START_TAG)
						&& "UserID".equalsIgnoreCase(xpp.getName())) {
					aptvAccountEnquiryResult.msisdn = xpp.nextText();
				} else if ((eventType == XmlPullParser.START_TAG)
						&& "PurchaseItem".equalsIgnoreCase(xpp.getName())) {
					// The globalIDRef attribute is read once, on the PurchaseItem start tag, and
					// becomes the name of the item built from its children.
					String globalIdRef = getAttribute(xpp, "globalIDRef");
					AptvAccountEnquiryResult.AccountResponseItem item = new AptvAccountEnquiryResult().new AccountResponseItem();
					while (true) {
						eventType = xpp.next();
						if ((eventType == XmlPullParser.END_TAG)
								&& "PurchaseItem".equalsIgnoreCase(xpp
										.getName())) {
							if (aptvAccountEnquiryResult.items == null)
								aptvAccountEnquiryResult.items = new ArrayList<AptvAccountEnquiryResult.AccountResponseItem>();
							aptvAccountEnquiryResult.items.add(item);
							break;
						}

						// Re-assigned on every event inside the item; it always holds the same
						// globalIDRef.
						item.purchaseItemName = globalIdRef;

						if ((eventType == XmlPullParser.START_TAG)
								&& "SubscriptionWindow".equalsIgnoreCase(xpp
										.getName())) {
							long startDate = getLongAttribute(xpp,
									"startTime");
							long endDate = getLongAttribute(xpp,
									"endTime");
							item.startTime = startDate;
							item.endTime = endDate;
						} else if ((eventType == XmlPullParser.START_TAG)
								&& "PurchaseData".equalsIgnoreCase(xpp
										.getName())) {
							String purchaseDataId = getAttribute(xpp, "idRef");
							item.purchaseDataName = purchaseDataId;
						}
					}
				} else if ((eventType == XmlPullParser.START_TAG)
						&& "is3GUser".equalsIgnoreCase(xpp.getName())) {
					// Non-numeric is3GUser text throws, and the catch below returns the result
					// with the fields read so far.
					aptvAccountEnquiryResult.is3GUser = Integer.parseInt(xpp
							.nextText());
				} else if ((eventType == XmlPullParser.END_TAG)
						&& "AccountResponse".equalsIgnoreCase(xpp.getName())) {
					break;
				}
			}
		} catch (Exception e) {
			// The error is formatted only when debugging is on; the method then returns the partly
			// filled result.
			if (sessionData.getInstance().debugEnabled) StringHelpers
					.appendError(e, StringHelpers.startBuilder("AccountEnquiryParser Exception "));
		}
		return aptvAccountEnquiryResult;
	}

	/**
	 * Reads the capabilities element into the DevCapbilities singleton and into sessionData.
	 * Banner, region, player, billing and analytics settings go straight to sessionData.
	 * Per-service-type play orders, snaps, ads and akamai entries go into the singleton's maps,
	 * keyed by each sertype id. I/O and pull-parser errors propagate.
	 */
	public static DevCapbilities parseCapabilities(final InputStream xmlFragment)
			throws IOException, XmlPullParserException {
		XmlPullParser xpp = XmlPullParserFactory.newInstance()
				.newPullParser();
		xpp.setInput(xmlFragment, null);
		// The singleton is returned, so repeated runs put entries into the same maps rather than
		// into new ones.
		DevCapbilities dev = DevCapbilities.getInstance();
		while (true) {
			int eventType = xpp.next();
			if ((eventType == XmlPullParser.END_DOCUMENT)) {
				break;
			}
			if ((eventType == XmlPullParser.START_TAG)
					&& "capabilities".equalsIgnoreCase(xpp.getName())) {
				do {
					eventType = xpp.next();
					if (eventType == XmlPullParser.START_TAG
							&& "bannerad".equalsIgnoreCase(xpp.getName())) {
						// Only "true" in any case enables banner ads; a missing or any other value
						// disables them. This attribute is not trimmed, unlike those read with
						// getTrimmedAttribute.
						String temp = xpp.getAttributeValue(null, "isenabled");
						if (temp == null)
							sessionData.getInstance().bannerAdEnabled = false;
						else if (temp.equalsIgnoreCase("true"))
							sessionData.getInstance().bannerAdEnabled = true;
						else
							sessionData.getInstance().bannerAdEnabled = false;
						if (sessionData.getInstance().debugEnabled)
							StringHelpers.startBuilder("bannerad isenabled:")
									.append(sessionData.getInstance().bannerAdEnabled).toString();
					} else if (eventType == XmlPullParser.START_TAG
							&& "region".equalsIgnoreCase(xpp.getName())) {
						String languageIds = getTrimmedAttribute(xpp,
								"languages");
						sessionData.getInstance().regionLanguages = languageIds;
					} else if (eventType == XmlPullParser.START_TAG
							&& "player".equalsIgnoreCase(xpp.getName())) {
						String enableExo = getTrimmedAttribute(xpp, "enableexo");
						sessionData.getInstance().enableExo = enableExo;
					} else if (eventType == XmlPullParser.START_TAG
							&& "billingType".equalsIgnoreCase(xpp.getName())) {
						String typeValue = getTrimmedAttribute(xpp, "typeValue");
						sessionData.getInstance().billingType = typeValue;
					} else if (eventType == XmlPullParser.START_TAG
							&& "analytics".equalsIgnoreCase(xpp.getName())) {

						sessionData.getInstance().analyticsGa = getTrimmedAttribute(xpp, "ga");
						sessionData.getInstance().analyticsPga = getTrimmedAttribute(xpp, "pga");
						String ama = getTrimmedAttribute(xpp, "ama");
						// analyticsAma is only ever set to true here; a missing or other value
						// leaves its earlier value in place.
						if (ama != null && ama.equalsIgnoreCase("true")) {
							sessionData.getInstance().analyticsAma = true;
						}
					}

					// This separate if tests the same event as the chain above, and its inner
					// loops consume everything up to the sertypes end tag.
					if (eventType == XmlPullParser.START_TAG
							&& "sertypes".equalsIgnoreCase(xpp.getName())) {
						do {
							eventType = xpp.next();
							if (eventType == XmlPullParser.START_TAG
									&& "sertype".equalsIgnoreCase(xpp.getName())) {
								// The sertype id keys every map entry made for this sertype; a
								// null id puts entries under a null key.
								String type = getTrimmedAttribute(xpp, "id");
								do {
									eventType = xpp.next();
									if (eventType == XmlPullParser.START_TAG
											&& "order".equalsIgnoreCase(xpp
													.getName())) {
										DevCapbilities.PlayOrder playOrder = new DevCapbilities().new PlayOrder();
										getTrimmedAttribute(xpp, "live");
										getTrimmedAttribute(xpp, "vod");
										dev.playOrders.put(type, playOrder);
									}

									else if (eventType == XmlPullParser.START_TAG
											&& "snap".equalsIgnoreCase(xpp
													.getName())) {
										DevCapbilities.Snap snap = new DevCapbilities().new Snap();
										getTrimmedAttribute(xpp, "isenabled");
										getTrimmedAttribute(xpp, "low");
										getTrimmedAttribute(xpp, "high");
										getTrimmedAttribute(xpp, "wifi");
										dev.snaps.put(type, snap);
									}

									else if (eventType == XmlPullParser.START_TAG
											&& "ad".equalsIgnoreCase(xpp
													.getName())) {
										DevCapbilities.Ad adObj = new DevCapbilities().new Ad();
										getTrimmedAttribute(xpp, "isenabled");
										getIntAttribute(xpp, "padDuration");
										// Each of low, high and wifi fills its slot 0, 1 or 2 only
										// when present and non-negative; a missing value gives -1
										// and leaves that slot at its default. low="5", no high
										// and wifi="20" set slots 0 and 2 to 5 and 20.
										if (getIntAttribute(xpp, "low") >= 0) {
											adObj.networkPadDuration[0] = getIntAttribute(
													xpp, "low");
											if (sessionData.getInstance().debugEnabled)
												StringHelpers.startBuilder("adObj.networkPadDuration[0] :")
														.append(adObj.networkPadDuration[0]).toString();
										}
										if (getIntAttribute(xpp, "high") >= 0) {
											adObj.networkPadDuration[1] = getIntAttribute(
													xpp, "high");
											if (sessionData.getInstance().debugEnabled)
												StringHelpers.startBuilder("adObj.networkPadDuration[1] :")
														.append(adObj.networkPadDuration[1]).toString();
										}
										if (getIntAttribute(xpp, "wifi") >= 0) {
											adObj.networkPadDuration[2] = getIntAttribute(
													xpp, "wifi");
											if (sessionData.getInstance().debugEnabled)
												StringHelpers.startBuilder("adObj.networkPadDuration[2] :")
														.append(adObj.networkPadDuration[2]).toString();
										}

										// The ad entry is stored under this sertype's id whether
										// or not any slot was filled.
										dev.ads.put(type, adObj);
									}

									else if (eventType == XmlPullParser.START_TAG
											&& "akmai".equalsIgnoreCase(xpp
													.getName())) {
										DevCapbilities.Akamai akamai = new DevCapbilities().new Akamai();
										// Each akamai attribute is stored trimmed, or null when
										// missing.
										akamai.key = getTrimmedAttribute(xpp, "key");
										akamai.acl = getTrimmedAttribute(xpp, "acl");
										akamai.tokenName = getTrimmedAttribute(xpp, "param");
										akamai.windowSeconds = getTrimmedAttribute(xpp, "window");
										akamai.delimiter = getTrimmedAttribute(xpp, "delim");
										dev.akamai.put(type, akamai);
									}
								} while (eventType != XmlPullParser.END_TAG
										|| !"sertype".equalsIgnoreCase(xpp
												.getName()));
							}
						} while (eventType != XmlPullParser.END_TAG
								|| !"sertypes".equalsIgnoreCase(xpp.getName()));
					}
				} while (eventType != XmlPullParser.END_TAG
						|| !"capabilities".equalsIgnoreCase(xpp.getName()));
			}
		}
		return dev;
	}

	/**
	 * Same trimming and null rules as getAttribute, but static so the static parseCapabilities can
	 * use it.
	 */
	public static String getTrimmedAttribute(XmlPullParser xpp, String attributeName) {
		String attr = xpp.getAttributeValue(null, attributeName);
		if (attr != null) {
			attr = attr.trim();
		}
		return attr;
	}

}
