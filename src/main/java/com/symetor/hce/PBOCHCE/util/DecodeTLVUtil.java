/*
 * Walks byte arrays of BER-style tag, length and value records with a shared cursor and produces
 * TLVObject lists. Each public decoder passes a one-element int array as a mutable offset to
 * getTLVTag and getTLVLength, which read their field and advance the offset past the consumed
 * bytes. Malformed input is rethrown through sneakyThrow as the original checked Exception,
 * without being declared.
 */
package com.symetor.hce.PBOCHCE.util;

import com.symetor.hce.PBOCHCE.bean.TLVObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName:   DecodeTLVUtil  
 * @Description: TLV格式解析
 *	   它由标签Tag，长度Length和值Value三部分组成，格式如下：
 *	   <tag><length><value>
 *	   Tag和Length都可以由一个或多个字节组成。
 *
 */
public class DecodeTLVUtil {

	/**
	 * 
	 * @Description: 解析LV数据结构，length -- value数据格式集合 <length><value>....
	 * @param 	@param data LV数据
	 * @param 	@return
	 * @return  List<TLVObject>  
	 */
	public static List<TLVObject> decodeLVData(byte[] data)  {
		try {
			if (data == null || data.length <= 0) {
				throw new Exception("TLV格式数据为null或数据长度等于0");
			}
			// A one-element array lets the helper methods move the read position for the caller.
			int[] dataOffset = new int[1];
			// 已解析的value累计长度
			int offset = 0;
			TLVObject data2 = null;
			List<TLVObject> data2s = new ArrayList<TLVObject>();
			// A single trailing byte cannot start a record, so it ends the loop and is left
			// unparsed.
			while ((data.length - dataOffset[0]) > 1) {// 至少还剩两个字节
				data2 = new TLVObject();
				// Here offset is the sum of the value lengths before this block, not its position
				// in data: lengths 3 then 5 give offsets 0 and 3.
				data2.setOffset(offset);
				int length = getTLVLength(data, dataOffset);// 获取length
				// Rejects a length that would run past the end of data, before the copy loop
				// indexes it.
				if (length > data.length - dataOffset[0]) {
					throw new Exception("TLV数据长度异常");
				}
				offset += length;
				// 根据TLV block数据长度设置byte[] block
				byte[] block = new byte[length];
				for (int j = 0; j < length; j++) {
					block[j] = data[dataOffset[0]];
					++dataOffset[0];
				}

				data2.setLength(length);// length字节整体长度
				data2.setData(block);// 块block
				data2s.add(data2);
			}
			return data2s;
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * 
	 * @Description:解析TL数据结构，tag -- length数据格式集合
	 * @param 	@param data TL数据
	 * @param 	@return
	 * @return  List<TLVObject>  
	 */
	public static List<TLVObject> decodeTLData(byte[] data) {
		try {
			if (data == null || data.length <= 0) {
				throw new Exception("TLV格式数据为null或数据长度等于0");
			}
			int[] dataOffset = new int[1];
			// 已解析的length累计值
			int offset = 0;
			TLVObject data2 = null;
			List<TLVObject> data2s = new ArrayList<TLVObject>();
			while ((data.length - dataOffset[0]) > 1) {// 至少能获取到TLV的tag+length
				data2 = new TLVObject();
				data2.setOffset(offset);
				// No value bytes are skipped, so tag and length pairs are read back to back.
				// offset records where each entry starts within the concatenated values: 9F02 06
				// 5F2A 02 gives lengths 6 and 2 with offsets 0 and 6.
				byte[] tag = getTLVTag(data, dataOffset);
				int length = getTLVLength(data, dataOffset);
				offset += length;
				data2.setTag(HandleData.bytesToHexString1(tag));
				data2.setLength(length);// length字节整体长度
				data2s.add(data2);
			}
			return data2s;
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * 
	 * @Description: 解析TLV数据结构，tag -- value数据格式集合 <tag><length><value>....
	 * @param 	@param data TLV数据
	 * @param 	@return   
	 * @return  List<TLVObject>  
	 */
	public static List<TLVObject> decodeTLVData(byte[] data) {
		try {
			if (data == null || data.length <= 0) {
				throw new Exception("TLV格式数据为null或数据长度等于0");
			}
			int[] dataOffset = new int[1];
			TLVObject data2 = null;
			List<TLVObject> data2s = new ArrayList<TLVObject>();
			while ((data.length - dataOffset[0]) > 1) {// 至少能获取到TLV的tag+length
				data2 = new TLVObject();
				// Unlike the other two decoders, offset here is the block's real start index in
				// data, taken before the tag is read.
				data2.setOffset(dataOffset[0]);// 此TLV块在data中的起始位置
				byte[] tag = getTLVTag(data, dataOffset);
				int length = getTLVLength(data, dataOffset);
				if (length > data.length - dataOffset[0]) {
					throw new Exception("TLV数据长度异常");
				}
				// 根据TLV block数据长度设置byte[] block
				byte[] block = new byte[length];
				for (int j = 0; j < length; j++) {
					block[j] = data[dataOffset[0]];
					++dataOffset[0];
				}
				data2.setTag(HandleData.bytesToHexString1(tag));
				data2.setLength(length);// length字节整体长度
				data2.setData(block);// 块block
				data2s.add(data2);
			}
			return data2s;
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * 根据TLV块的Length取值规则，获得TLV的Length字段：
	 * 首字节最高位为0时该字节即为长度；为1时低7位表示其后用于计算长度的字节数。
	 * 
	 * @param data
	 * @param dataOffset
	 * @return
	 */
	private static int getTLVLength(byte[] data, int[] dataOffset)
			{
		int length;

		if (dataOffset[0] >= data.length) {
			throw sneakyThrow(new Exception("TLV数据长度异常"));
		}
		// 判断返回的字节个数是否为1，判断标准是判断byte的最高位
		if ((((data[dataOffset[0]] & 0xff) >>> 7) & 0xff) == 1) {
			// 表明这个Length是多个字节的
			// 这些字节中第一个字节的值说明表示了紧接其后的几个字节用于计算长度
			int count = data[dataOffset[0]] & 0x7f;
			// A first byte of 0x81 means one length byte follows, and 0x82 means two. More than
			// four, or more than remain in data, is rejected.
			if (count > 4 || count > data.length - dataOffset[0] - 1) {
				throw sneakyThrow(new Exception("TLV数据长度异常"));
			}
			length = 0;
			++dataOffset[0];
			for (int j = 0; j < count; j++) {
				// 后续的N个包含着数据长度信息
				length += (data[dataOffset[0]] & 0xff) << ((count - j - 1) * 8);
				++dataOffset[0];
			}
			// With four length bytes, a leading byte of 0x80 or more overflows int into a negative
			// value, which is rejected here.
			if (length < 0) {
				throw sneakyThrow(new Exception("TLV数据长度异常"));
			}
		} else {
			// 这个Length就只是一个字节，直接取值
			length = (int) (data[dataOffset[0]] & 0xff);
			++dataOffset[0];
		}
		return length;
	}

	/**
	 * 根据data中的TLV信息获取其中的Tag字段
	 * 
	 * @param data
	 * @param dataOffset
	 * @return
	 */
	private static byte[] getTLVTag(byte[] data, int[] dataOffset) {
		byte[] tag;
		// When the low five bits are all set, the tag spans more than one byte, and exactly two
		// bytes are taken: 0x9F 0x38 gives tag 9F38. By contrast, 0x6F (low bits 0x0F) is a
		// one-byte tag.
		if ((data[dataOffset[0]] & 0x1f) == 0x1f) {
			// 后续字节也属于Tag 数据域
			if (data.length - dataOffset[0] < 2) {
				throw sneakyThrow(new Exception("TLV数据长度异常"));
			}
			tag = new byte[2];
			for (int j = 0; j < 2; j++) {
				tag[j] = data[dataOffset[0] + j];
			}
			dataOffset[0] += 2;
		} else {
			// 只有一个字节
			tag = new byte[1];
			tag[0] = data[dataOffset[0]];
			++dataOffset[0];
		}
		return tag;
	}

	// 不声明受检异常地重新抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T, which each call site infers as RuntimeException, lets a checked
		// exception escape undeclared. The RuntimeException return type exists only so callers can
		// write throw.
		throw (T) thrown;
	}

}
