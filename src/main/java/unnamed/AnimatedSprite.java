/*
 * Plays a sprite animation built from pieces of one sprite sheet. The constructor calls load,
 * which reads three tables: frames list the steps of each sequence, part sets place pieces using a
 * 2x2 matrix and an offset, and pieces give a region on the sheet. Each drawFrame call draws the
 * current step of the sequence chosen by setFrame, then advances tick. At the end of a sequence it
 * wraps and counts down repeatsLeft, where -1 means loop forever. release drops the tables and
 * passes the sheet path back to GameUtil.releaseImage.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite
{
	/**
	 * One row per sequence. Each step takes three shorts, and drawFrame reads only the third,
	 * which is a row index into partTable.
	 */
	private short[][] frameTable;//帧
	/**
	 * One row per part set, seven shorts per part: matrix a, b, c, d, then offset x, y, then a row
	 * index into pieceTable.
	 */
	private short[][] partTable;//部件
	/**
	 * One row per piece: height, width, then the x and y of its region on the sheet.
	 */
	private short[][] pieceTable;//片
	private Image sheet;//大图
	private Image[][] frameImages;
	private String partFile;
	private String pieceFile;
	private String sheetFile;//大图路径
	/**
	 * Bounding box of a part set. It is filled only by the branch of initFrames taken when
	 * useFrames is false; drawFrame then shifts by -minX, -minY.
	 */
	private int minX, minY;
	private int maxX, maxY;
	private short[][] frameSlots;
	private boolean useFrames;
	private int frameIndex = 0;//当前帧索引
	public int posX;
	public int posY;
	/**
	 * Index of the step within the current sequence. It is reset by setFrame and on wraparound.
	 */
	private int tick = 0;// 当前绘制的tick数
	/**
	 * -1 plays forever. A positive count drops by one each time the sequence wraps, and at 0
	 * drawFrame draws nothing.
	 */
	public int repeatsLeft = -1;//剩余播放次数
	
	public AnimatedSprite(String anim, String pic, boolean isPlane)
	{
		// Always true here, so initFrames takes its first branch and drawFrame draws at the given
		// point with no bounding-box shift.
		useFrames = true;
		load(anim, pic);
		
		// Reads frameTable, so it must run after load.
		initFrames();
	}
	
	private void initFrames()
	{
		if (useFrames)
		{
			// One slot per step: a row of 9 shorts holds three steps and gets arrays of length 3.
			frameImages = new Image[frameTable.length][];
			frameSlots = new short[frameTable.length][];
			for (int i = 0; i < frameImages.length; i++)
			{
				frameImages[i] = new Image[frameTable[i].length / 3];
				frameSlots[i] = new short[frameTable[i].length / 3];
			}
		}
		else
		{			
			short[][] frames = frameTable;
			short[][] parts = partTable;
			short[][] pieces = pieceTable;
			
			
			int partCount = 0;
			int index = 0;
			int[] size = new int[]{0,0};
			
			// In this branch useFrames is false, so the part set is row 0 and the part count is
			// taken from the number of pieces.
			int frameIdx = this.useFrames ? frames[0][2] : 0;
			partCount = useFrames ? parts[frameIdx].length / 7 : pieces.length;

						
			int[] startX = new int[partCount];
			int[] startY = new int[partCount];
			int[] endX = new int[partCount];
			int[] endY = new int[partCount];
						
			for (int i = 0; i < partCount; i++)
			{
				index = i * 7;//每个部件有7个有效值
				short a = parts[frameIdx][index];
				short b = parts[frameIdx][index + 1];
				short c = parts[frameIdx][index + 2];
				short d = parts[frameIdx][index + 3];
				
				int sx = parts[frameIdx][index + 4];
				int sy = parts[frameIdx][index + 5];
				int sw = pieces[parts[frameIdx][index + 6]][1];
				int sh = pieces[parts[frameIdx][index + 6]][0];
				
				// Each matrix moves the stored offset to the part's top-left corner. A y-axis
				// mirror stores the right edge, so the width is subtracted: sx 20 and sw 8 give
				// startX 12.
				if (a == 1 && b == 0 && c == 0 && d == 1)//翻转情况
				{//normal
					startX[i] = sx;
					startY[i] = sy;
				}
				else if (a == -1 && b == 0 && c == 0 && d == 1)
				{//mirror along y axis
					startX[i] = sx - sw;
					startY[i] = sy;
				}
				else if (a == 1 && b == 0 && c == 0 && d == -1)
				{//mirror along x axis
					startX[i] = sx;
					startY[i] = sy - sh;
				}
				else if (a == -1 && b == 0 && c == 0 && d == -1)
				{//mirror along both axises
					startX[i] = sx - sw;
					startY[i] = sy - sh;
				}
				else if (a == 0 && b == 1 && c == -1 && d == 0)
				{//rotate 90 degrees
					startX[i] = sx - sh;
					startY[i] = sy;
				}
				else if (a == 0 && b == 1 && c == 1 && c == 0)
				{
					startX[i] = sy;
					startY[i] = sx;
				}
				else if (a == 0 && b == -1 && c == -1 && d == 0)
				{//rotate 90 degrees and mirror along y axis
					startX[i] = sx - sh;
					startY[i] = sy - sw;
				}
				else if (a == 0 && b == -1 && c == 1 && c == 0)
				{
					startX[i] = sx;
					startY[i] = sy - sw;
				}
			}
		
			for (int i = 0; i < partCount; i++)
			{
				// (i + 1) * 7 - 1 equals i * 7 + 6, the piece index of part i.
				int a = (i + 1) * 7 - 1;
				endX[i] = startX[i] + pieces[parts[frameIdx][a]][1];
				endY[i] = startY[i] + pieces[parts[frameIdx][a]][0];
			}
			// minOf and maxOf start from 0, so the box always contains the origin. Parts spanning
			// x 5..30 give minX 0 and maxX 30.
			minX = minOf(startX);
			minY = minOf(startY);
			maxX = maxOf(endX);
			maxY = maxOf(endY);

			size[0] = maxX - minX;//宽度
			size[1] = maxY - minY;//高度

			
		}
	}
	
	private byte[] readResource(String name)
	{
		try 
		{
			InputStream is = getClass().getResourceAsStream(name);
			DataInputStream dis = new DataInputStream(is);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];  
            // Reads in 1 KB chunks until read returns 0 or less, which includes -1 at end of
            // stream.
            int len = dis.read(buffer);  
            while (len > 0) 
            {  
                bos.write(buffer, 0, len);  
                len = dis.read(buffer);  
            }  
			dis.close();
			
			return bos.toByteArray();

		} catch (Exception e) 
		{
			// Any failure, such as a missing resource, is printed, and the method returns null.
			e.printStackTrace();
		}
		return null;
	}
	
	private static short[][] readShortTable(ByteReader reader)
	{
		// Layout: a row count, then for each row its length followed by that many values.
		int count = reader.readShort();
		short[][] result = new short[count][];
		for (int i = 0; i < result.length; i++)
		{
			int num = reader.readShort();
			result[i] = new short[num];
			for (int j = 0; j < result[i].length; j++)
			{
				short value = (short) reader.readShort();
				result[i][j] = value;
			}
		}
		return result;
	}
	
	private void load(String root, String plist)
	{
		// A root of "/" becomes empty, so the built path starts with a single slash.
		if (root.equals("/"))
		{
			root = "";
		}
		String name = root + "/" + plist + ".dat";
		// 解析出spritesheet、x个部件文件、1个帧文件
		byte[] data = readResource(name);
		ByteReader reader = new ByteReader(data);
		// The .dat file holds the part file name, the piece file name, then the frame table, in
		// that order.
		partFile = reader.readString();
		pieceFile = reader.readString();
		frameTable = readShortTable(reader);
		// 加载每一个部件，每个部件7个值：
		// 0-3为翻转矩阵，4、5为位置偏移，6为块索引
		if (partFile != null)
		{
			name = root + "/" + partFile;
			data = readResource(name);
			reader = new ByteReader(data);
			partTable = readShortTable(reader);
			// tower 动画的部件整体下移12像素
			if(root.indexOf("tower")!=-1)
			{
				for(int i=0;i<partTable.length;i++)
				{
					for(int j=0;j<partTable[i].length/7;j++)
					{
						partTable[i][j*7+5] = (short) (partTable[i][j*7+5]+12);
					}
				}
			}
		}
		
		// 加载每一个块，每个块中有2组数值，
		// 第一组是块的长度宽度，
		// 第二组是在spritesheet.png上的x,y
		// 单位：像素
		if (pieceFile != null)
		{
			name = root + "/" + pieceFile;
			data = readResource(name);
			reader = new ByteReader(data);
			// The piece file starts with the sheet image name, followed by its table.
			sheetFile = reader.readString();
			pieceTable = readShortTable(reader);
		}
		
		// 加载spritesheet
		if (sheetFile != null)
		{
			sheetFile = root + "/" + sheetFile;
			if(sheetFile.startsWith("/"))
			{
				// The sheet path is kept without a leading slash, and release passes this same
				// string to GameUtil.releaseImage.
				sheetFile = sheetFile.substring(1);
			}
			sheet = GameUtil.loadCachedImage(sheetFile);
			
			int w = sheet.getHeight();
			w = sheet.getWidth();
		}
	}
	
	public final void draw(Graphics graphics)
	{
		drawFrame(graphics, posX, posY);
	}

	//画动画的关键
	public final void drawFrame(Graphics graphics, int cx, int cy)
	{
		// One past the last step restarts at 0, and a finite count drops by one. For example,
		// repeatsLeft 1 becomes 0 and this call draws nothing.
		if (tick >= frameTable[frameIndex].length / 3)
		{
			tick = 0;
			if (repeatsLeft != -1)
			{
				repeatsLeft--;
			}
			if (repeatsLeft == 0)
			{
				return;
			}
		}
		
		// Also stops drawing when the count ran out on an earlier call or was set to 0.
		if (repeatsLeft == 0)
		{
			return;
		}
		// The clip is reset to a 240x320 area on every call, replacing any clip the caller set.
		graphics.setClip(0, 0, 240, 320);//虚拟屏幕
		
		int idx = 0;
		
		if (frameIndex < frameTable.length)
			idx = frameTable[frameIndex][tick*3+2];
		int partCount = partTable[idx].length / 7;
		int dstX;
		int dstY;
		
		// With useFrames, offsets are relative to cx, cy. Otherwise the box's top-left lands at
		// that point; for example, minX -10 moves every part 10 px right.
		if (useFrames)
		{
			dstX = cx;
			dstY = cy;
		}
		else
		{
			dstX = cx + (0 - minX);
			dstY = cy + (0 - minY);
		}
		
		for (int i = 0; i < partCount; i++)
		{
			int index = i * 7;
			// 相对偏移+绝对偏移 0,1,2,3为翻转情况
			int x = dstX + partTable[idx][index + 4];
			int y = dstY + partTable[idx][index + 5];
			short a = partTable[idx][index];
			short b = partTable[idx][index + 1];
			short c = partTable[idx][index + 2];
			short d = partTable[idx][index + 3];
			
			//该部件在spritesheet.png上的坐标与尺寸
			int sx = pieceTable[partTable[idx][index + 6]][2];
			int sy = pieceTable[partTable[idx][index + 6]][3];
			int sw = pieceTable[partTable[idx][index + 6]][1];
			int sh = pieceTable[partTable[idx][index + 6]][0];

			// The matrix selects a transform code and an anchor for GameUtil.drawRegionRaw, and
			// the anchor names the corner the offset marks, so a y-axis mirror uses TOP|RIGHT. A
			// matrix matching no case draws nothing for that part.
			if (a == 1 && b == 0 && c == 0 && d == 1)//翻转情况
			{//normal
				GameUtil.drawRegionRaw(graphics, sheet, sx, sy, sw, sh, 0,x, y, Graphics.TOP|Graphics.LEFT, true);
			}
			else if (a == -1 && b == 0 && c == 0 && d == 1)
			{//mirror along y axis
				GameUtil.drawRegionRaw(graphics, sheet, sx, sy, sw, sh, 2,x, y, Graphics.TOP|Graphics.RIGHT, true);
			}
			else if (a == 1 && b == 0 && c == 0 && d == -1)
			{//mirror along x axis
				GameUtil.drawRegionRaw(graphics, sheet, sx, sy, sw, sh, 1,x, y, Graphics.BOTTOM|Graphics.LEFT, true);
			}
			else if (a == -1 && b == 0 && c == 0 && d == -1)
			{//mirror along both axises
				GameUtil.drawRegionRaw(graphics, sheet, sx, sy, sw, sh, 3,x, y, Graphics.BOTTOM|Graphics.RIGHT, true);
			}
			else if (a == 0 && b == 1 && c == -1 && d == 0)
			{//rotate 90 degrees
				GameUtil.drawRegionRaw(graphics, sheet, sx, sy, sw, sh, 5,x, y, Graphics.TOP|Graphics.RIGHT, true);
			}
			else if (a == 0 && b == 1 && c == 1 && d == 0)
			{
				GameUtil.drawRegionRaw(graphics, sheet, sx, sy, sw, sh, 4,x, y, Graphics.TOP|Graphics.LEFT, true);
			}
			else if (a == 0 && b == -1 && c == -1 && d == 0)
			{//rotate 90 degrees and mirror along y axis
				GameUtil.drawRegionRaw(graphics, sheet, sx, sy, sw, sh, 7,x, y, Graphics.BOTTOM|Graphics.RIGHT, true);
			}
			else if (a == 0 && b == -1 && c == 1 && d == 0)
			{
				GameUtil.drawRegionRaw(graphics, sheet, sx, sy, sw, sh, 6,x, y, Graphics.BOTTOM|Graphics.LEFT, true);
			}
		}
		
		// Advancing after drawing means the next call shows the next step; the wrap check happens
		// at the start of that call.
		tick++;
	}
	
	public final boolean isPlaying()
	{
		// False for the endless -1 as well as for a finished count, so only a finite count with
		// repeats left counts as playing.
		return repeatsLeft != 0 && repeatsLeft != -1;
	}
	
	public final void setFrame(int index)
	{
		// An unchanged index keeps tick, so calling this every frame with the same index does not
		// restart the sequence.
		if (frameIndex == index)
		{
			return;
		}
		frameIndex = index;
		tick = 0;
	}
	
	public final void release()
	{
		// drawFrame reads these tables, so the sprite must not be drawn after this.
		sheet = null;
		GameUtil.releaseImage(sheetFile);
		frameImages = null;
		frameTable = null;
		pieceTable = null;
		partTable = null;
	}
	
	private static int maxOf(int[] array)
	{
		int result = 0;
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] >= result)
			{
				result = array[i];
			}
		}
		return result;
	}
	
	private static int minOf(int[] array)
	{
		int result = 0;
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] <= result)
			{
				result = array[i];
			}
		}
		return result;
	}

	public final int getFrameCount()
	{
		// Number of steps in the current sequence, three shorts per step.
		return frameTable[frameIndex].length / 3;
	}

	public final void setPosX(int posX)
	{
		this.posX = posX;
	}

	public final void setPosY(int posY)
	{
		this.posY = posY;
	}

	public final void setRepeatsLeft(int repeatsLeft)
	{
		this.repeatsLeft = repeatsLeft;
	}
}
