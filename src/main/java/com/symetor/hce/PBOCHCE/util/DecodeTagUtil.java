/*
 * Interprets card command responses: it strips the trailing two status bytes, decodes the rest
 * with DecodeTLVUtil.decodeTLVData, and descends into nested templates to reach fixed slices or
 * particular tags. Tags are matched case-insensitively as hex strings, and each search returns the
 * first match in document order. Every method except decode_GAC1Data rethrows failures through
 * sneakyThrow as undeclared checked exceptions.
 */
package com.symetor.hce.PBOCHCE.util;

import com.symetor.hce.PBOCHCE.bean.TLVObject;

import java.util.ArrayList;
import java.util.List;

public class DecodeTagUtil {
	/***
	 * @Description 拆分GAC返回数据（去除SW1SW2后首个TLV）的数据域
	 * @param  	 @param data --银行卡交易指令返回的Bytes数据
	 * @param  	 @return  依次包含1、2、8字节及剩余字节的列表
	 * @throws
	 */

	public static List<byte[]> decode_GAC1Data(byte[] data) throws Exception {
		if (data == null || data.length <= 0) {
			throw new Exception("数据源为null或数据长度异常");
		}
		// A one-byte input makes this size -1, which throws NegativeArraySizeException.
		byte[] responseBytes_SW1SW2 = new byte[data.length - 2];
		System.arraycopy(data, 0, responseBytes_SW1SW2, 0, data.length - 2);
		List<TLVObject> tlvList = DecodeTLVUtil.decodeTLVData(responseBytes_SW1SW2);
		TLVObject tlvObject = (TLVObject) tlvList.get(0);
		byte[] data_77 = tlvObject.getData();
		List<byte[]> dataList = new ArrayList<byte[]>();

		// Byte 0 of the first TLV's value is skipped, and slices are taken at fixed positions: 1
		// byte at 1, 2 bytes at 2, 8 bytes at 4, then every byte from 12 onward. The value must
		// therefore hold at least 12 bytes, or the copy throws.
		byte[] tag_TM = new byte[1];
		System.arraycopy(data_77, 1, tag_TM, 0, 1);
		dataList.add(tag_TM);

		byte[] tag_9F36 = new byte[2];
		System.arraycopy(data_77, 2, tag_9F36, 0, 2);
		dataList.add(tag_9F36);

		byte[] tag_9F26 = new byte[8];
		System.arraycopy(data_77, 4, tag_9F26, 0, 8);
		dataList.add(tag_9F26);

		byte[] tag_9F10 = new byte[data_77.length - 12];
		System.arraycopy(data_77, 12, tag_9F10, 0, data_77.length - 12);
		dataList.add(tag_9F10);

		return dataList;
	}

	/**
	 * 
	 * @Description: 从返回数据的tag_A5中提取9F38数据
	 * @param        @param data
	 * @param        @return
	 * @return TLVObject
	 * @throws
	 */

	public static TLVObject getPdol_9F38(byte[] data) {

		try {
			if (data == null || data.length <= 2) {
				throw new Exception("数据源为null或数据长度异常");
			}
			byte[] responseBytes_SW1SW2 = new byte[data.length - 2];
			// 源数据预处理，去除末尾2字节的SW1SW2.
			System.arraycopy(data, 0, responseBytes_SW1SW2, 0, data.length - 2);
			List<TLVObject> datas = DecodeTLVUtil.decodeTLVData(responseBytes_SW1SW2);
			// Only a body that forms a single outer TLV is searched; any other shape falls through
			// to the not-found exception.
			if (datas.size() == 1) {
				// The search runs from the outer template to its children tagged a5, then to a
				// 9f38 inside one. The first 9f38 in the first a5 that contains one is returned.
				List<TLVObject> tlvObjects = DecodeTLVUtil.decodeTLVData(datas.get(0).getData());
				for (TLVObject tlvObject : tlvObjects) {
					if ("a5".equalsIgnoreCase(tlvObject.getTag())) {
						List<TLVObject> tlvObjects2 = DecodeTLVUtil.decodeTLVData(tlvObject.getData());
						for (TLVObject tlvObject2 : tlvObjects2) {
							if ("9f38".equalsIgnoreCase(tlvObject2.getTag())) {
								return tlvObject2;
							}
						}
					}
				}
			}
			throw new Exception("数据中找不到tag_9F38");
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * 
	 * @Description:解析获取AFL（记录文件定位器，Application File Locator返回的数据)
	 * @param @param data --银行卡交易指令，获取AFL的指令返回的Bytes数据
	 * @param @return 返回List分别包含：AIP，各个AFL{}
	 * @return List<byte[]>
	 * @throws
	 */

	public static List<byte[]> decode_AIP_AFL(byte[] data) {
		try {
			if (data == null || data.length <= 0) {
				throw new Exception("数据源为null或数据长度异常");
			}
			byte[] responseBytes_SW1SW2 = new byte[data.length - 2];
			System.arraycopy(data, 0, responseBytes_SW1SW2, 0, data.length - 2);
			List<TLVObject> tlvList = DecodeTLVUtil.decodeTLVData(responseBytes_SW1SW2);
			if (tlvList.size() != 1) {
				throw new Exception("数据源不是规范的AFL格式");
			}
			TLVObject data_80 = (TLVObject) tlvList.get(0);
			List<byte[]> AIP_AFL_List = new ArrayList<byte[]>();
			// 获取AIP域
			byte[] aip = new byte[2];
			// The first two value bytes are the AIP. The remaining length divided by 4 counts the
			// four-byte AFL entries, so a length of 10 gives two entries, and any leftover bytes
			// are dropped.
			System.arraycopy(data_80.getData(), 0, aip, 0, 2);
			AIP_AFL_List.add(aip);
			// 获取AFL列表
			int aflNum = (data_80.getLength() - 2) / 4;
			for (int j = 0; j < aflNum; j++) {
				byte[] afl = new byte[4];
				// These offsets index the raw response, not the value. With a one-byte tag and a
				// one-byte length, 2 header bytes plus 2 AIP bytes put entry j at j * 4 + 4.
				System.arraycopy(data, j * 4 + 4, afl, 0, 4);
				AIP_AFL_List.add(afl);
			}

			return AIP_AFL_List;
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * @Description: 从PPSE记录中查找tag_61下的AID（tag_4F）
	 * @param @param
	 *            data
	 * @param @return
	 * @return TLVObject
	 * @throws
	 */

	public static TLVObject decode_PPSE_Record(byte[] data) {
		try {
			if (data == null || data.length <= 2) {
				throw new Exception("数据源为null或数据长度异常");
			}
			byte[] responseBytes = new byte[data.length - 2];
			System.arraycopy(data, 0, responseBytes, 0, data.length - 2);
			List<TLVObject> tlvList = DecodeTLVUtil.decodeTLVData(responseBytes);
			// Searches the single outer TLV's children for each 61 entry and returns the first 4f
			// found inside one.
			if (tlvList.size() == 1) {
				// 解析获得tag_70数据，再次解析获取tag_61
				List<TLVObject> tlv_70 = DecodeTLVUtil.decodeTLVData((tlvList.get(0)).getData());
				for (TLVObject tlvObject : tlv_70) {
					// 查找tag_61
					if ("61".equalsIgnoreCase(tlvObject.getTag())) {
						// 从tag_61中查找AID 4F值
						List<TLVObject> tlv_61 = DecodeTLVUtil.decodeTLVData(tlvObject.getData());
						for (TLVObject tlvObject2 : tlv_61) {
							// 查找tag_4F
							if ("4f".equalsIgnoreCase(tlvObject2.getTag())) {
								return tlvObject2;
							}
						}
					}
				}
			}
			throw new Exception("PPSE Record中找不到 AID 4f");
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * @Description: 从PPSE返回数据的tag_A5中查找tag_88，或BF0C中的AID（tag_4F）
	 * @param @param
	 *            data
	 * @return TLVObject
	 * @throws
	 */

	public static TLVObject decode_PPSE_Result(byte[] data) {
		try {
			if (data == null || data.length <= 2) {
				throw new Exception("数据源为null或数据长度异常");
			}
			byte[] responseBytes = new byte[data.length - 2];
			System.arraycopy(data, 0, responseBytes, 0, data.length - 2);
			List<TLVObject> tlvList = DecodeTLVUtil.decodeTLVData(responseBytes);
			if (tlvList.size() == 1) {
				// 解析获得tag_6F数据，再次解析获取tag_A5
				List<TLVObject> tlv_6F = DecodeTLVUtil.decodeTLVData((tlvList.get(0)).getData());
				for (TLVObject tlvObject : tlv_6F) {
					// 查找tag_a5
					if ("a5".equalsIgnoreCase(tlvObject.getTag())) {
						// 从tag_a5中查找tag_88或AID 4F值
						List<TLVObject> tlv_a5 = DecodeTLVUtil.decodeTLVData(tlvObject.getData());
						for (TLVObject tlvObject2 : tlv_a5) {
							// 存在tag_88时直接返回，否则从BF0C中查找AID
							if ("88".equalsIgnoreCase(tlvObject2.getTag())) {
								return tlvObject2;
							} else if ("bf0c".equalsIgnoreCase(tlvObject2.getTag())) {
								// 分层解析，格式如：<BF0C><length><TAG><length><value>...
								List<TLVObject> tlvObject2_1 = DecodeTLVUtil.decodeTLVData(tlvObject2.getData());
								// 直接从BF0C中取出数据，组成<TAG><length><value>....
								List<TLVObject> tlvObject2_2 = DecodeTLVUtil.decodeTLVData(tlvObject2_1.get(0).getData());
								for (TLVObject tlvObject3 : tlvObject2_2) {
									if ("4f".equalsIgnoreCase(tlvObject3.getTag())) {
										return tlvObject3;
									}
								}
							}

						}
					}
				}
			}
			throw new Exception("数据中找不到AID tag 4F or 88 tag");
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * 
	 * @Description: 解析多条读记录返回数据，合并各记录首个TLV（tag_70）中的数据
	 * @param @param
	 *            dataList --读记录指令返回的Bytes数据列表
	 * @return List<TLVObject>
	 * @throws
	 */

	public static List<TLVObject> decode_ReadRecordData(List<byte[]> dataList) {
		try {
			if (dataList == null || dataList.size() <= 0) {
				throw new Exception("数据源为null或数据长度异常");
			}
			List<TLVObject> tlvObjects=new ArrayList<TLVObject>();
			for (int i = 0; i < dataList.size(); i++) {
				byte[] data=dataList.get(i);
				// Each response loses its last two status bytes, and only the children of its
				// first TLV are kept. Results are appended in list order, and duplicates are kept.
				byte[] responseBytes_SW1SW2 = new byte[data.length - 2];
				System.arraycopy(data, 0, responseBytes_SW1SW2, 0, data.length - 2);
				List<TLVObject> tlvList = DecodeTLVUtil.decodeTLVData(responseBytes_SW1SW2);
				TLVObject data_70 = (TLVObject) tlvList.get(0);
				List<TLVObject> tlvList_70 = DecodeTLVUtil.decodeTLVData(data_70.getData());
				tlvObjects.addAll(tlvList_70);
			}

			return tlvObjects;
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	// 不声明受检异常地重新抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
