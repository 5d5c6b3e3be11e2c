/*
 * Holds the tile map of the running stage and draws it as a vertical scroller. load parses the map
 * section of a stage file: layer sheet names, the tile grid, and enemy slot records that it sets
 * up through SpriteManager. It also fills the public static tileWidth and tileHeight. scroll is
 * called per frame and passes one pixel amount to the map, SpriteManager and FogManager; each time
 * a full tile height has scrolled past, it moves the visible window up one map row. paint draws
 * that window in background, foreground and shelter passes, in that order, so shelter tiles land
 * on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageMap {
    private static StageMap instance = null;
    private Image backgroundImage;
    private Image foregroundImage;
    private Image shelterImage;
    private boolean hasForeground;
    private boolean hasShelter;
    public static int tileWidth;
    public static int tileHeight;
    /**
     * Tiles per map row; tiles is a flat row-major array, so tile i sits in row i / tilesPerRow
     * and column i % tilesPerRow.
     */
    private int tilesPerRow;
    /**
     * Row the window starts at; curPosRow takes this value at the end of load.
     */
    private int initialRow;
    private String backgroundName;
    /**
     * Rows and columns of tiles in the background sheet, used to derive the tile size from the
     * image size.
     */
    private int rowCount;
    private int colCount;
    private String foregroundName;
    private int foregroundCols;
    private String shelterName;
    private int shelterCols;
    private int tileCount;
    private LayoutMetrics[] tiles;
    /**
     * Defaults until load sets both counts from the tile size.
     */
    private int visibleRowCount = 14;
    private int visibleColCount = 10;
    /**
     * Exclusive bottom row of the window: lastRow is the last tile of row curPosRow - 1.
     */
    private int curPosRow = 0;
    /**
     * Tile indexes bounding the window; the paint passes draw from lastRow down to firstRow + 1.
     */
    private int lastRow = 0;
    private int firstRow = 0;
    /**
     * Pixels scrolled into the current row, kept below tileHeight and added to every drawn y.
     */
    private int scrollOffset = 0;

    private StageMap() {
    }

    public static StageMap getInstance() {
        if (StageMap.instance == null) {
            StageMap.instance = new StageMap();
        }
        return StageMap.instance;
    }

    public final void paint(Graphics g) {
        // Walking backwards places rows upward from the screen bottom. With tilesPerRow 10,
        // tileHeight 32 and lastRow 999, tile 999 lands at y 288 and tile 989 at y 256, each plus
        // scrollOffset.
        int i = this.lastRow;
        while (i > this.firstRow) {
            // -1 marks an empty cell. backgroundTile is a tile number in a sheet colCount tiles wide,
            // and backgroundTransform is passed as the transform.
            if (this.tiles[i].backgroundTile != -1) {
                GameUtil.drawSpriteFrame(g, backgroundImage,
                    this.tiles[i].backgroundTile % this.colCount * tileWidth,
                    this.tiles[i].backgroundTile / this.colCount * tileHeight,
                    tileWidth, tileHeight, this.tiles[i].backgroundTransform,
                    i % this.tilesPerRow * tileWidth,
                    320 - ((this.lastRow - i) / this.tilesPerRow + 1)
                        * tileHeight + this.scrollOffset,
                    20);
            }
            --i;
        }
        g.setColor(16777215);
        g.drawString("curPosRow " + this.curPosRow, 400, 100, 20);
        this.paintForeground(g);
        this.paintShelter(g);
    }

    private void paintForeground(Graphics g) {
        int i = this.lastRow;
        while (i > this.firstRow) {
            // Same placement as the background, but foregroundTile indexes the foreground sheet, which is
            // foregroundCols tiles wide.
            if (this.tiles[i].foregroundTile != -1) {
                GameUtil.drawSpriteFrame(g, this.foregroundImage,
                    this.tiles[i].foregroundTile % this.foregroundCols * tileWidth,
                    this.tiles[i].foregroundTile / this.foregroundCols * tileHeight,
                    tileWidth, tileHeight,
                    this.tiles[i].foregroundTransform, i % this.tilesPerRow * tileWidth,
                    320 - ((this.lastRow - i) / this.tilesPerRow + 1)
                        * tileHeight + this.scrollOffset,
                    20);
            }
            --i;
        }
    }

    private void paintShelter(Graphics g) {
        int i = this.lastRow;
        while (i > this.firstRow) {
            // shelterTile indexes the shelter sheet, which is shelterCols tiles wide, with shelterTransform as
            // the transform.
            if (this.tiles[i].shelterTile != -1) {
                GameUtil.drawSpriteFrame(g, this.shelterImage,
                    this.tiles[i].shelterTile % this.shelterCols * tileWidth,
                    this.tiles[i].shelterTile / this.shelterCols * tileHeight,
                    tileWidth, tileHeight, this.tiles[i].shelterTransform,
                    i % this.tilesPerRow * tileWidth,
                    320 - ((this.lastRow - i) / this.tilesPerRow + 1)
                        * tileHeight + this.scrollOffset,
                    20);
            }
            --i;
        }
    }

    public final void scroll() {
        // Scrolling stops once firstRow is no longer positive, at the top of the map.
        if (this.firstRow > 0) {
            // round the scaled scroll speed to a whole pixel count
            int scrollAmount = (int) (GameSpeed.getInstance().scaleSpeed(3.0f) - 0.5);
            // Example: a scaled speed of 3.7 gives (int)3.2 = 3, equal to (int)3.7, so 4 pixels; a
            // speed of 3.2 gives 2, not 3, so 3 pixels.
            if (scrollAmount == (int) GameSpeed.getInstance().scaleSpeed(3.0f)) {
                scrollAmount = (int) GameSpeed.getInstance().scaleSpeed(3.0f) + 1;
            } else {
                scrollAmount = (int) GameSpeed.getInstance().scaleSpeed(3.0f);
            }
            // The same amount goes to SpriteManager here and to FogManager below.
            SpriteManager.getInstance().scrollBy(scrollAmount);
            this.scrollOffset += scrollAmount;
            // After a full tile height the offset returns to 0 and curPosRow drops by one, moving
            // the window up a row; curPosRow stays put once it equals visibleRowCount.
            if (this.scrollOffset >= tileHeight) {
                this.scrollOffset -= this.scrollOffset;
                this.curPosRow = this.curPosRow == this.visibleRowCount ? this.curPosRow : this.curPosRow - 1;
            }
            // Recomputed on every call with the same formulas used at the end of load.
            this.lastRow = this.curPosRow * this.tilesPerRow - 1;
            this.firstRow = this.lastRow - this.visibleRowCount * this.visibleColCount;
            FogManager.getInstance().shiftPuffs(scrollAmount);
        }
    }

    public final void load(ByteReader2 reader) {
        // All map state is reset before reading, so values from an earlier stage are not reused.
        this.tilesPerRow = 0;
        this.initialRow = 0;
        this.rowCount = 0;
        this.colCount = 0;
        this.foregroundCols = 0;
        this.shelterCols = 0;
        this.hasForeground = false;
        this.hasShelter = false;
        this.tileCount = 0;
        this.tiles = null;
        StageMap.tileWidth = 0;
        StageMap.tileHeight = 0;
        reader.readString(); // unused
        reader.readUnsignedShort(); // unused
        // The fields below must be read in file order: the background name and sheet grid, then
        // the foreground and shelter names with their column counts.
        this.backgroundName = reader.readString();
        this.rowCount = reader.readUnsignedShort();
        this.colCount = reader.readUnsignedShort();
        this.foregroundName = reader.readString();
        reader.readUnsignedShort(); // unused
        this.foregroundCols = reader.readUnsignedShort();
        // A null name marks the layer as absent, so no image is loaded for it.
        if (this.foregroundName == null) {
            this.hasForeground = false;
        } else {
            this.hasForeground = true;
        }
        this.shelterName = reader.readString();
        reader.readUnsignedShort(); // unused
        this.shelterCols = reader.readUnsignedShort();
        if (this.shelterName == null) {
            this.hasShelter = false;
        } else {
            this.hasShelter = true;
        }
        this.initialRow = reader.readUnsignedShort();
        this.tilesPerRow = reader.readUnsignedShort();
        reader.readBoolean(); // unused

        String bgString = "/map/" + this.backgroundName;
        ProgressScreen.addProgress(5);
        String fgString = null;
        String shelterString = null;
        if (this.hasForeground) {
            fgString = "/map/" + this.foregroundName;
        }
        if (this.hasShelter) {
            shelterString = "/map/" + this.shelterName;
        }

        int bgW = 0;
        int bgH = 0;
        try {
            this.backgroundImage = Image.createImage(bgString);
            bgW = this.backgroundImage.getWidth();
            bgH = this.backgroundImage.getHeight();
            if (this.hasForeground) {
                // When the foreground path equals the background path, one image is shared instead
                // of being loaded twice.
                if (bgString.equals(fgString)) {
                    this.foregroundImage = this.backgroundImage;
                } else {
                    this.foregroundImage = Image.createImage(fgString);
                }
            }
            if (this.hasShelter) {
                this.shelterImage = Image.createImage(shelterString);
            }
        } catch (Exception ex) {
            System.out.println("----------ERROR----------");
            System.out.println("bgString : " + bgString);
            System.out.println("fgString : " + fgString);
            System.out.println("shelterString : " + shelterString);
            System.out.println("-------------------------");
        }
        // Example: a 320x256 background with colCount 10 and rowCount 8 gives 32x32 tiles,
        // visibleRowCount 320/32+2 = 12 and visibleColCount 240/32 = 7.
        StageMap.tileWidth = bgW / this.colCount;
        StageMap.tileHeight = bgH / this.rowCount;
        this.visibleRowCount = 320 / StageMap.tileHeight + 2;
        this.visibleColCount = 240 / StageMap.tileWidth;

        // The first 4-byte little-endian value is skipped; the second is the tile count.
        reader.readLittleEndian(4);
        this.tileCount = reader.readLittleEndian(4);
        this.tiles = new LayoutMetrics[this.tileCount];
        ProgressScreen.addProgress(5);

        int i = 0;
        while (i < this.tileCount) {
            this.tiles[i] = new LayoutMetrics(this);
            // Each tile record is three unsigned shorts and three bytes; the cast to short turns
            // 65535 into -1, the empty-cell marker that paint checks.
            this.tiles[i].backgroundTile = (short) reader.readUnsignedShort();
            this.tiles[i].foregroundTile = (short) reader.readUnsignedShort();
            this.tiles[i].shelterTile = (short) reader.readUnsignedShort();
            this.tiles[i].backgroundTransform = (byte) reader.readUnsignedByte();
            this.tiles[i].foregroundTransform = (byte) reader.readUnsignedByte();
            this.tiles[i].shelterTransform = (byte) reader.readUnsignedByte();
            ++i;
        }
        ProgressScreen.addProgress(16);

        // Slot records follow the tiles, and SpriteManager is reset before any slot is acquired.
        int slotCount = reader.readUnsignedShort();
        SpriteManager.getInstance().reset();
        // Spreads about 20 single progress steps over the slots; 45 slots give a step of 45/20+1 =
        // 3 and 15 calls.
        int progressStep = slotCount / 20 + 1;
        i = 0;
        while (i < slotCount) {
            // A slot is acquired for every record, whatever its type.
            EnemyPlaneSlot slot = SpriteManager.getInstance().acquireSlot();
            if (i % progressStep == 0) {
                ProgressScreen.addProgress(1);
            }

            int slotType = reader.readUnsignedByte();
            // Type 2 is a full enemy record, type 1 is read and discarded, and any other type has
            // no further bytes read.
            if (slotType == 2) {
                int row = reader.readUnsignedShort();
                slot.setRow(row);
                int column = reader.readUnsignedShort();
                slot.setColumn(column);
                // For example, initialRow 100, visibleRowCount 12, row 40 and tileHeight 32 give
                // -(100 - 12 - 40) * 32 = -1536.
                slot.setProgress(-(this.initialRow - this.visibleRowCount - slot.getRow()) * StageMap.tileHeight);
                // Spawn x is the column times the tile width; column 3 with 32-pixel tiles gives
                // 96.
                slot.setSpawnX(slot.getColumn() * StageMap.tileWidth);
                slot.setType(reader.readUnsignedByte());
                slot.setPathId(reader.readUnsignedByte());
                // Two bytes are skipped here.
                reader.readUnsignedByte();
                reader.readUnsignedByte();
                slot.setBulletId(reader.readUnsignedShort());
                slot.setAngle(reader.readShort());
                // The limit is stored in tile rows and converted to pixels.
                slot.setLimit(reader.readUnsignedShort() * StageMap.tileHeight);
                boolean boss = reader.readBoolean();
                slot.setBoss(boss);
                // The boss flag chooses between createBoss and createPlane.
                if (slot.isBoss()) {
                    slot.createBoss();
                } else {
                    slot.createPlane();
                }
                if (slot.getLimit() != -StageMap.tileHeight) {
                    slot.movePlane();
                }
                // Skips trailing fields of three booleans, a byte, a short and a byte, the same
                // group that type 1 records end with.
                reader.readBoolean();
                reader.readBoolean();
                reader.readBoolean();
                reader.readUnsignedByte();
                reader.readUnsignedShort();
                reader.readUnsignedByte();
            } else if (slotType == 1) {
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readBoolean();
                reader.readBoolean();
                reader.readBoolean();
                reader.readUnsignedByte();
                reader.readUnsignedShort();
                reader.readUnsignedByte();
            }
            ++i;
        }

        // The window starts at initialRow and uses the same formulas as scroll; this needs
        // tilesPerRow and the visible counts set above.
        this.curPosRow = this.initialRow;
        this.lastRow = this.curPosRow * this.tilesPerRow - 1;
        this.firstRow = this.lastRow - this.visibleRowCount * this.visibleColCount;
        ProgressScreen.addProgress(5);
    }

    public static void clearInstance() {
        // The next getInstance creates an empty map.
        StageMap.instance = null;
    }
}
