/*
 * Reads and appends to a binary file through one RandomAccessFile. The file holds a header, a
 * table of image entries with their byte ranges, and, from headLen + dataLen on, a postil section:
 * an 8-byte header followed by a chain of records. The constructor reads the header, and every
 * later seek relies on the headLen, dataLen, jpegNum and jpegCtrlLen values it sets. Each postil
 * record starts with a 113-byte control block whose first long links to the next record. The
 * readers walk that chain to reach a record by its 1-based index.
 */
package alvirio;

import alvirio.postilMode.Brushstroke;
import alvirio.postilMode.Postil;

import java.awt.Color;
import java.awt.Point;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ReadWriteFile {
	
	public ReadWriteFile(String fileName,String mode)
	{
		try
		{
			// Both "rw" and "w" open the file read-write, and any other mode opens it read-only.
			// If opening fails, the trace is printed, initData is skipped and file stays null.
			if(mode.equals("rw") || mode.equals("w"))
			{
		    	file = new RandomAccessFile(fileName, "rw");
			}
			else
			{
		 		file = new RandomAccessFile(fileName, "r");
			}
	    	initData();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void initData()
	{
		try {
			// The header is six big-endian fields read in this order, 4+4+4+8+4+4 = 28 bytes.
			headLen = file.readInt();
			version = file.readInt();
			dataBegPos = file.readInt();
			dataLen = file.readLong();
			jpegNum = file.readInt();
			jpegCtrlLen = file.readInt();
			 
 
			// A file no longer than headLen + dataLen has no postil section, so ptCount stays 0.
			if(file.length() > headLen + dataLen)
			{
				file.seek(headLen + dataLen);
				ptCount = file.readInt();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public int getBasicImgNum() {
		return jpegNum;
	}

	public byte[] getBasicImgData(int nIndex) {
		// Indexes are 1-based, so index 1 reads the entry right after the 20-byte block that
		// follows the header.
		if(nIndex > getBasicImgNum())
			return null;
		try {
			// Stored offsets are relative to the end of the entry table. For example, headLen 28,
			// jpegNum 2 and jpegCtrlLen 16 put entry 2 at 28+20+16 = 64, and a stored offset of 0
			// maps to 28+20+32 = 80.
			file.seek(headLen + CTRL_INFO_LEN + (nIndex-1)*jpegCtrlLen);
			offset = file.readLong() + getHeadAndCtrlInfoLen();
			length = file.readLong();
			// A range that is negative, too large for a byte array, or runs past the file end
			// gives null, the same as an I/O failure.
			if(offset < 0 || length < 0 || length > Integer.MAX_VALUE || offset + length > file.length())
				return null;
			byte[] data = new byte[(int) length];
			file.seek(offset);
			file.read(data,0,(int) length);
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	// Appends a postil record: a 113-byte control block followed by the stroke data
	public void addPostilToFile(int userId,String userName,int popedom,long time,Postil[] postil) {
		// The count is raised first so the rewritten header holds the new total.
		ptCount++;
		try {
			// Rewrites the 8-byte postil header (count, then control-block length). On the first
			// call this grows the file, so the first record starts exactly at headLen + dataLen +
			// PTHEADLEN.
			file.seek(headLen+dataLen);
			file.writeInt(ptCount);
			file.writeInt(PT_CTRL_INFO_LEN);
			
			// The record goes at the end of the file, and its control block is zero-filled until
			// the data length is known.
			long ctrlPos = file.length();

			long dtLen = 0;
			
			file.seek(ctrlPos);
			for(int i=0;i<PT_CTRL_INFO_LEN;i++)
				file.writeByte(0);
			
			file.writeInt(postil.length);
			dtLen +=4;
			for(int i=0;i<postil.length;i++)
			{
				
				file.writeInt(postil[i].getPageID());
				dtLen +=4;
				
				file.writeInt(postil[i].getUserIndex());
				dtLen +=4;
				
				Brushstroke[] stroke = postil[i].getBrushstrocks();
				file.writeInt(stroke.length);
				dtLen +=4;
				for(int k=0;k<stroke.length;k++)
				{
					file.writeInt(stroke[k].getPenColor().getRGB());
					dtLen +=4;
					
					file.writeFloat(stroke[k].getPenThickness());
					dtLen +=4;
					
					Point[] point = stroke[k].toPointArray();
					file.writeInt(point.length);
					dtLen +=4;
					// Each point takes 32 bytes, six zero ints then x and y, and getPostilData
					// skips the same six ints.
					for(int m=0;m<point.length;m++)
					{
						file.writeInt(0);
						file.writeInt(0);
						file.writeInt(0);
						file.writeInt(0);
						file.writeInt(0);
						file.writeInt(0);
						dtLen+=24;
						file.writeInt(point[m].x);
						file.writeInt(point[m].y);
						dtLen+=8;
					}

				}
			}
			// The first control field is the new file end relative to headLen + dataLen, which is
			// where the next appended record will start. getPostilOffset follows this link.
			file.seek(ctrlPos);
			file.writeLong(file.length() - headLen - dataLen);
			file.writeInt(userId);

			file.writeByte(Math.min(userName.length(), 40));
			// The name always takes 40 two-byte chars, zero-padded, so later fields stay at fixed
			// offsets; a longer name is cut to 40.
			for(int j=0;j<40;j++)
			{
				if(j < userName.length())
					file.writeChar(userName.charAt(j));
				else
					file.writeChar(0);
			}
			// The control block fields add up to 8+4+1+80+4+8+8 = 113 bytes, matching
			// PT_CTRL_INFO_LEN.
			file.writeInt(popedom);
			file.writeLong(time);
			file.writeLong(dtLen);

		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	public int getPostilNum() {
		return ptCount;
	}

	// Follows the chain of record offsets to the control block of the given postil
	private long getPostilOffset(int nIndex) {
		// Returns 0 for an index outside 1..ptCount, and the callers check the same range before
		// calling.
		if(nIndex > ptCount || nIndex < 1)
			return 0;
		long ptDtOffset = 0;
		try {
			file.seek(headLen + dataLen + PTHEADLEN);
			if(nIndex == 1)
			{
				ptDtOffset = headLen + dataLen + PTHEADLEN;
			}
			else
			{
				// For nIndex 3, this reads record 1's link, seeks to record 2, reads its link, and
				// ends holding record 3's relative offset.
				for(int i =1;i<nIndex;i++)
				{
					ptDtOffset = file.readLong();
					file.seek(headLen + dataLen +ptDtOffset);
				}
				ptDtOffset = headLen + dataLen +ptDtOffset;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ptDtOffset;
	}

	public long getPostilTime(int nIndex) {
		if(nIndex > ptCount || nIndex < 1)
			return 0;
		try {
			long offset = getPostilOffset(nIndex);
			// Skips the link, user id, length byte, 80 name bytes and popedom to reach offset +
			// 97.
			file.seek(offset+8+4+1+80+4);
			return file.readLong();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getPostilID(int nIndex) {
		if(nIndex > ptCount || nIndex < 1)
			return 0;
		try {
			long offset = getPostilOffset(nIndex);
			file.seek(offset+8);
			return file.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getPostilPopedom(int nIndex) {
		if(nIndex > ptCount || nIndex < 1)
			return 0;
		try {
			long offset = getPostilOffset(nIndex);
			// offset + 93 is just past the fixed-width name.
			file.seek(offset+8+4+1+80);
			return file.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public String getPostilName(int nIndex) {
		if(nIndex > ptCount || nIndex < 1)
			return null;
		try {
			long offset = getPostilOffset(nIndex);
			file.seek(offset+8+4);
			// A length byte above 127 reads as negative and checkCount rejects it; each char needs
			// 2 bytes.
			byte idNameLen = file.readByte();
			checkCount(idNameLen, 2);
			char[] idName = new char[idNameLen];
			for(int i=0;i<idNameLen;i++)
				idName[i] = file.readChar();
			return new String(idName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Postil[] getPostilData(int nIndex) {
		if(nIndex > ptCount || nIndex < 1)
			return null;
		try {
			long offset = getPostilOffset(nIndex);
			file.seek(offset+PT_CTRL_INFO_LEN);
			int postilNum = file.readInt();
			// The minimum sizes mirror the write layout: 12 bytes per postil header, 12 per stroke
			// header and 32 per point.
			checkCount(postilNum, 12);
			Postil[] postil = new Postil[postilNum];
			int strokeNum = 0;
			int pointNum = 0;
			for(int i=0;i<postilNum;i++)
			{
				int pageID = file.readInt();
				int userIndex = file.readInt();
				strokeNum = file.readInt();
				checkCount(strokeNum, 12);
				Brushstroke[] stroke = new Brushstroke[strokeNum];
				for(int j=0;j<strokeNum;j++)
				{
					Color color = new Color(file.readInt());
					float penThick = file.readFloat();
					pointNum = file.readInt();
					checkCount(pointNum, 32);
					Point[] point = new Point[pointNum];
					for(int m=0;m<pointNum;m++)
					{
						file.readInt();
						file.readInt();
						file.readInt();
						file.readInt();
						file.readInt();
						file.readInt();
						point[m] = new Point(file.readInt(),file.readInt());
					}
					stroke[j] = new Brushstroke(color,penThick,point);
				}
				postil[i] = new Postil(pageID,userIndex,stroke);
			}
			return postil;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void close() {
		try {
			file.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Rejects a negative count, or one whose items could not fit in the bytes left. For example,
	 * 100 remaining bytes at 32 per item allow at most 3. The calling reader catches the exception
	 * and returns null.
	 */
	private void checkCount(int count, int minItemLen) throws IOException {
		if(count < 0 || count > (file.length() - file.getFilePointer()) / minItemLen)
			throw new IOException("Invalid element count: " + count);
	}

	private int getHeadAndCtrlInfoLen() {
		return headLen + CTRL_INFO_LEN + jpegNum * jpegCtrlLen;
	}
	
	/**
	 * Bytes between the header and the first image entry, counted in both the entry seek and
	 * getHeadAndCtrlInfoLen.
	 */
	private final int CTRL_INFO_LEN = 20;

	private int headLen;
	private int version;
	private int dataBegPos;
	private long dataLen;
	
	int jpegNum;
	int jpegCtrlLen;
	/**
	 * Scratch values overwritten by each getBasicImgData call.
	 */
	long offset;
	long length;
	
	/**
	 * Size of the postil header at headLen + dataLen: two ints, the count and the control-block
	 * length.
	 */
	int PTHEADLEN = 8;
	int ptCount;
	private final int PT_CTRL_INFO_LEN = 113;
	long nextPtOffset;
	int id;
	byte idNameLen;
	char[] idName = new char[40];
	int idPopedom;
	long ptTime;
	long ptDataLen;
	
	RandomAccessFile file;
}
