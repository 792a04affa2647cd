/*
 * Loads a sprite description from a numbered resource and turns it into drawable images, cached
 * once per sprite id. Each module is a block of bit-packed palette indices: decodeModule unpacks
 * it, and buildPng wraps it with one palette as an indexed PNG built in memory, which
 * Image.createImage decodes into the per-palette, per-module cache. Parts place a module at an
 * offset with a drawRegion transform, frames are runs of parts, and animations are runs of frame
 * entries with delays. Drawing flows drawAnim, drawFrame, drawPart, drawModule, steered by the
 * static Graphics and drawMode that every instance shares, as it shares the static PNG buffer and
 * checksum state.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteData {
   /**
    * Target of every draw; it is static, so setGraphics must run before drawing, and drawModule
    * draws nothing while it is null.
    */
   private static Graphics g;
   /**
    * Row of imageCache that drawModule reads; changed only through setPalette, which ignores
    * out-of-range values.
    */
   private int paletteIndex;
   /**
    * Bounds gathered by drawModule while drawMode is 1; getBounds seeds them with sentinels before
    * measuring.
    */
   public static int bMinX;
   public static int bMinY;
   public static int bMaxX;
   public static int bMaxY;
   // 0: draw, 1: only measure bounds, 2: draw once as a translucent overlay
   public static int drawMode = 0;
   public int spriteId = -1;
   /**
    * Bits per stored pixel, read as the first byte of the resource; decodeModule divides by it.
    */
   public int bitDepth;
   /**
    * Colour tables as ARGB ints; after readData every table has as many entries as the first and
    * carries its alpha bytes.
    */
   public int[][] palettes;
   /**
    * Decoded images indexed by palette, then module; a palette's row stays null until that palette
    * is cached.
    */
   public Image[][] imageCache;
   public int moduleCount;
   public short[] moduleX;
   public short[] moduleY;
   public short[] moduleWidth;
   public short[] moduleHeight;
   /**
    * Packed pixel bytes per module, each row padded to a whole byte.
    */
   public byte[][] pixelData;
   public int partCount;
   /**
    * Per part: module index, signed offset from the frame origin, and a byte passed to drawRegion
    * as the transform.
    */
   public byte[] partModule;
   public short[] partOffsetX;
   public short[] partOffsetY;
   public byte[] partPalette;
   public int frameCount;
   /**
    * Per frame: number of parts it draws, read as an unsigned byte.
    */
   public byte[] frameModuleCount;
   /**
    * Per frame: index of its first entry in the part arrays.
    */
   public short[] frameFirstPart;
   /**
    * Optional four-short rectangles per frame, present only when the lowest bit (A) or the second
    * bit (B) of the frame's flag byte is set, otherwise null.
    */
   public short[][] frameRectA;
   public short[][] frameRectB;
   public int animCount;
   /**
    * Flat list of animation entries: frame index and delay in update ticks, both read as unsigned
    * bytes.
    */
   public byte[] animFrameIndex;
   public byte[] animFrameDelay;
   public int seqCount;
   /**
    * Per animation: number of entries, read as an unsigned byte.
    */
   public byte[] animFrameCount;
   /**
    * Per animation: index of its first entry in the flat entry arrays.
    */
   public short[] animStart;
   // chunk names, IHDR tail, PNG signature and IEND chunk used to assemble images
   public static final byte[] pngTemplate = new byte[]{73, 72, 68, 82, 80, 76, 84, 69, 116, 82, 78, 83, 73, 68, 65, 84, 73, 69, 78, 68, 8, 3, 0, 0, 0, -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
   /**
    * Scratch buffer of 12288 bytes, allocated on first use; every PNG is written from its start,
    * and header or palette bytes from the previous image are left in place when they repeat.
    */
   public static byte[] outBuffer;
   public static int outPos;
   /**
    * Offset of the current chunk's name, so the chunk CRC covers name and data.
    */
   public static int chunkStart;
   /**
    * Size of the last built image; with lastPalette it decides whether the header can be kept.
    */
   public static int lastCellW;
   public static int lastCellH;
   /**
    * Byte count of the palette chunk plus any alpha chunk last written, skipped over when the same
    * palette repeats.
    */
   public static int paletteChunkLen;
   public static int[] crcTable;
   /**
    * Palette array last written to outBuffer, compared by reference, not by content.
    */
   public static int[] lastPalette;

   public SpriteData(int id) {
      this.load(id, 0);
   }

   public SpriteData(int id, int palette) {
      this.load(id, palette);
   }

   /**
    * Accepts ids 0 to 99. The first load of an id reads the resource, caches every module for the
    * given palette and registers this object in GameCanvas.sprites; later loads copy references to
    * that object's arrays, so all instances of one id share data and image cache, and they take
    * the cached object's palette index rather than the palette argument.
    */
   private void load(int id, int palette) {
      if (id >= 0 && id < 100) {
         this.spriteId = id;
         if (GameCanvas.sprites[id] == null) {
            // For id 7 this opens the classpath resource /cmp/7.cmp.
            DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream("/cmp/" + id + ".cmp"));
            this.readData(stream);
            this.buildCache(palette, 0, -1);
            this.setPalette(palette);
            GameCanvas.sprites[id] = this;
         } else {
            this.animFrameIndex = GameCanvas.sprites[id].animFrameIndex;
            this.animFrameDelay = GameCanvas.sprites[id].animFrameDelay;
            this.animStart = GameCanvas.sprites[id].animStart;
            this.animFrameCount = GameCanvas.sprites[id].animFrameCount;
            this.paletteIndex = GameCanvas.sprites[id].paletteIndex;
            this.partPalette = GameCanvas.sprites[id].partPalette;
            this.partModule = GameCanvas.sprites[id].partModule;
            this.partOffsetX = GameCanvas.sprites[id].partOffsetX;
            this.partOffsetY = GameCanvas.sprites[id].partOffsetY;
            this.frameRectA = GameCanvas.sprites[id].frameRectA;
            this.frameRectB = GameCanvas.sprites[id].frameRectB;
            this.frameFirstPart = GameCanvas.sprites[id].frameFirstPart;
            this.frameModuleCount = GameCanvas.sprites[id].frameModuleCount;
            this.pixelData = GameCanvas.sprites[id].pixelData;
            this.moduleHeight = GameCanvas.sprites[id].moduleHeight;
            this.imageCache = GameCanvas.sprites[id].imageCache;
            this.moduleWidth = GameCanvas.sprites[id].moduleWidth;
            this.moduleX = GameCanvas.sprites[id].moduleX;
            this.moduleY = GameCanvas.sprites[id].moduleY;
            this.animCount = GameCanvas.sprites[id].animCount;
            this.seqCount = GameCanvas.sprites[id].seqCount;
            this.partCount = GameCanvas.sprites[id].partCount;
            this.frameCount = GameCanvas.sprites[id].frameCount;
            this.moduleCount = GameCanvas.sprites[id].moduleCount;
            this.bitDepth = GameCanvas.sprites[id].bitDepth;
            this.palettes = GameCanvas.sprites[id].palettes;
         }
      } else {
         System.out.println(">>>ERR: WSprite.WSprite(), spriteId out of range!");
      }

   }

   /**
    * The Graphics stays in use for every sprite's drawing until replaced.
    */
   public static void setGraphics(Graphics graphics) {
      g = graphics;
   }

   /**
    * A palette at or above the palette count, or a missing palette table, leaves the current index
    * unchanged.
    */
   private void setPalette(int palette) {
      if (this.palettes != null && palette < this.palettes.length) {
         this.paletteIndex = palette;
      }

   }

   private void buildCache(int palette, int first, int last) {
      this.buildCacheImages(palette, first, last);
   }

   private void cacheModuleAt(int module, int palette) {
      this.cacheModule(module, palette);
   }

   /**
    * Decodes one module's indices and stores its image, built with the chosen palette, in
    * imageCache; an index out of range is logged and leaves the slot as it was.
    */
   private void cacheModule(int module, int palette) {
      if (module >= 0 && module < this.moduleCount) {
         if (palette >= 0 && palette <= this.palettes.length) {
            byte[] pixels = this.decodeModule(module);
            this.imageCache[palette][module] = buildPng(this.palettes[palette], pixels, this.moduleWidth[module], this.moduleHeight[module], 0);
         } else {
            GameUtil.logError("##ERR: WSprite.CacheModule() - Can't cache module from the out of range PALETTE index!");
         }
      } else {
         GameUtil.logError("##ERR: WSprite.CacheModule() - Can't cache the out of range index module!");
      }

   }

   /**
    * Makes sure the cache row for this palette exists, then builds modules first through last
    * inclusive. A negative first means 0, a negative last means the final module, and a first past
    * the module count logs and returns.
    */
   private void buildCacheImages(int palette, int first, int last) {
      if (this.imageCache == null) {
         // One row per palette, filled lazily.
         this.imageCache = new Image[this.palettes.length][];
      }

      if (this.imageCache != null && this.imageCache[palette] == null) {
         this.imageCache[palette] = new Image[this.moduleCount];
      }

      if (first < 0) {
         first = 0;
      } else if (first >= this.moduleCount) {
         GameUtil.logError("##ERR: WSprite.BuildCacheImages() - Starting image index shouldn't exceed _nModules");
         return;
      }

      if (last < 0) {
         last = this.moduleCount - 1;
      }

      // swap so that first <= last
      if (first > last) {
         // Swaps without a temporary: first 5, last 2 becomes first 7, last 5, then first 2.
         first += last;
         last = first - last;
         first -= last;
      }

      for(int module = first; module <= last; ++module) {
         this.cacheModuleAt(module, palette);
      }

   }

   /**
    * Width and height are read unsigned, so 0 to 255, and a zero-sized module is skipped. In mode
    * 1 the module only widens the static bounds; otherwise a Graphics is required, modules wholly
    * outside the clip are skipped, and the cached image for the current palette is drawn, or
    * nothing when that image is missing.
    */
   private void drawModule(int module, int x, int y, int transform) {
      int width = this.moduleWidth[module] & 255;
      int height = this.moduleHeight[module] & 255;
      if (width <= 0 || height <= 0) {
         return;
      }

      if (drawMode == 1) {
         if (x < bMinX) {
            bMinX = x;
         }

         if (y < bMinY) {
            bMinY = y;
         }

         if (x + width > bMaxX) {
            bMaxX = x + width;
         }

         if (y + height > bMaxY) {
            bMaxY = y + height;
         }

         return;
      }

      if (g == null) {
         return;
      }

      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      // Rejects a module lying entirely past one edge of the clip rectangle.
      if (x + width < clipX || y + height < clipY || x >= clipX + clipWidth || y >= clipY + clipHeight) {
         return;
      }

      Image image = null;
      if ((image = this.imageCache[this.paletteIndex][module]) != null) {
         if (drawMode == 0) {
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, 0);
         } else if (drawMode == 2) {
            // Copies the pixels with a scanline of the module width, taking the cached image to
            // have the module's size.
            int[] argb = new int[width * height];
            image.getRGB(argb, 0, width, 0, 0, width, height);

            // every visible pixel becomes translucent red
            for(int p = 0; p < argb.length; ++p) {
               if ((argb[p] & -16777216) != 0) {
                  argb[p] = -1996554240;
               }
            }

            // Passing true keeps the alpha channel, so the overlay blends with what is below.
            g.drawRGB(argb, 0, width, x, y, width, height, true);
         }
      }

   }

   /**
    * The part index is the frame's first part plus the local index, and its offsets are added to
    * the frame origin.
    */
   private void drawPart(int frame, int part, int x, int y) {
      int index = this.frameFirstPart[frame] + part;
      int transform = this.partPalette[index] & 255;
      this.drawModule(this.partModule[index] & 255, x + this.partOffsetX[index], y + this.partOffsetY[index], transform);
   }

   /**
    * Parts are drawn in stored order, so later parts paint over earlier ones.
    */
   public final void drawFrame(int frame, int x, int y, int transform) {
      int parts = this.frameModuleCount[frame] & 255;

      for(int part = 0; part < parts; ++part) {
         this.drawPart(frame, part, x, y);
      }

   }

   /**
    * Resolves the entry at animStart[anim] + frame to a frame index and draws that frame; with
    * animStart 4 and frame 2 it reads entry 6.
    */
   public final void drawAnim(int anim, int frame, int x, int y, int transform) {
      int index = this.animStart[anim] + frame;
      int frameIndex = this.animFrameIndex[index] & 255;
      this.drawFrame(frameIndex, x, y, transform);
      // Mode 2 lasts for one drawAnim call only, so callers must set it again before each overlay
      // draw.
      if (drawMode == 2) {
         drawMode = 0;
      }

   }

   public final int getAnimFrameCount(int anim) {
      return this.animFrameCount[anim] & 255;
   }

   /**
    * The delay is read unsigned; SpriteInstance.update advances once its counter reaches this
    * value.
    */
   public final int getFrameDelay(int anim, int frame) {
      return this.animFrameDelay[this.animStart[anim] + frame] & 255;
   }

   /**
    * Measures rather than draws, so no Graphics is needed: it seeds the bounds with sentinels,
    * runs the draw path in mode 1, then sets mode 0. bounds receives min x, min y, max x, max y,
    * where the maxima are position plus size. When no module with a non-zero size was reached, min
    * x is still 10000 and the bounds collapse to the point (x, y).
    */
   public final void getBounds(int[] bounds, int anim, int frame, int x, int y, int transform) {
      bMaxX = bMaxY = -10000;
      bMinX = bMinY = 10000;
      drawMode = 1;
      this.drawAnim(anim, frame, x, y, transform);
      drawMode = 0;
      if (bMinX == 10000) {
         bounds[0] = x;
         bounds[1] = y;
         bounds[3] = y;
         bounds[2] = x;
      } else {
         bounds[0] = bMinX;
         bounds[1] = bMinY;
         bounds[2] = bMaxX;
         bounds[3] = bMaxY;
      }

   }

   private static void log(String message) {
      System.out.print(message);
   }

   /**
    * Reads in this order: bit depth and palette count bytes; each palette as a short length and
    * ARGB ints; modules as four shorts; parts as byte, two shorts, byte; frames as byte, short,
    * flag byte and optional rectangles; animation entries as two bytes; animations as byte and
    * short; every module's data length as an unsigned short; then all data blocks. Any exception
    * is printed and loading stops, leaving later fields unset.
    */
   private void readData(DataInputStream stream) {
      try {
         int paletteLength = 0;
         int paletteCount = 0;
         byte flags = 0;
         this.bitDepth = stream.read();
         // A count of zero, or -1 at end of stream, stops the read before anything else is read.
         if ((paletteCount = stream.read()) <= 0) {
            log("##ERR: the number of palettes <= 0");
            return;
         }

         this.palettes = new int[paletteCount][];

         int i;
         int j;
         for(i = 0; i < paletteCount; ++i) {
            if ((paletteLength = stream.readShort()) < 0) {
               log("##ERR: the length of palette < 0");
               return;
            }

            this.palettes[i] = new int[paletteLength];

            for(j = 0; j < paletteLength; ++j) {
               this.palettes[i][j] = stream.readInt();
            }
         }

         // further palettes are fitted to the first one's length and take its alpha
         for(i = 1; i < paletteCount; ++i) {
            // With a 16-entry palette 0, a 12-entry palette gets entries 12 to 15 from palette 0,
            // and a 20-entry palette is cut to 16.
            if (this.palettes[i].length < this.palettes[0].length) {
               int[] resized = new int[this.palettes[0].length];
               System.arraycopy(this.palettes[i], 0, resized, 0, this.palettes[i].length);
               System.arraycopy(this.palettes[0], this.palettes[i].length, resized, this.palettes[i].length, this.palettes[0].length - this.palettes[i].length);
               this.palettes[i] = null;
               this.palettes[i] = resized;
            } else if (this.palettes[i].length > this.palettes[0].length) {
               int[] resized = new int[this.palettes[0].length];
               System.arraycopy(this.palettes[i], 0, resized, 0, resized.length);
               this.palettes[i] = null;
               this.palettes[i] = resized;
            }

            for(j = 0; j < this.palettes[i].length; ++j) {
               this.palettes[i][j] |= this.palettes[0][j] & -16777216;
            }
         }

         // Counts are signed shorts; zero or a negative count leaves that group's arrays null.
         this.moduleCount = stream.readShort();
         if (this.moduleCount > 0) {
            this.moduleX = new short[this.moduleCount];
            this.moduleY = new short[this.moduleCount];
            this.moduleWidth = new short[this.moduleCount];
            this.moduleHeight = new short[this.moduleCount];

            for(i = 0; i < this.moduleCount; ++i) {
               this.moduleX[i] = stream.readShort();
               this.moduleY[i] = stream.readShort();
               this.moduleWidth[i] = stream.readShort();
               this.moduleHeight[i] = stream.readShort();
            }
         }

         this.partCount = stream.readShort();
         if (this.partCount > 0) {
            this.partModule = new byte[this.partCount];
            this.partOffsetX = new short[this.partCount];
            this.partOffsetY = new short[this.partCount];
            this.partPalette = new byte[this.partCount];

            for(i = 0; i < this.partCount; ++i) {
               this.partModule[i] = stream.readByte();
               this.partOffsetX[i] = stream.readShort();
               this.partOffsetY[i] = stream.readShort();
               this.partPalette[i] = stream.readByte();
            }
         }

         this.frameCount = stream.readShort();
         if (this.frameCount > 0) {
            this.frameModuleCount = new byte[this.frameCount];
            this.frameFirstPart = new short[this.frameCount];
            this.frameRectA = new short[this.frameCount][];
            this.frameRectB = new short[this.frameCount][];

            for(i = 0; i < this.frameCount; ++i) {
               this.frameModuleCount[i] = stream.readByte();
               this.frameFirstPart[i] = stream.readShort();
               // The flag byte decides which optional rectangles follow, so these reads must stay
               // in this order.
               if (((flags = stream.readByte()) & 1) != 0) {
                  this.frameRectA[i] = new short[4];
                  this.frameRectA[i][0] = stream.readShort();
                  this.frameRectA[i][1] = stream.readShort();
                  this.frameRectA[i][2] = stream.readShort();
                  this.frameRectA[i][3] = stream.readShort();
               }

               if ((flags & 2) != 0) {
                  this.frameRectB[i] = new short[4];
                  this.frameRectB[i][0] = stream.readShort();
                  this.frameRectB[i][1] = stream.readShort();
                  this.frameRectB[i][2] = stream.readShort();
                  this.frameRectB[i][3] = stream.readShort();
               }
            }
         }

         this.animCount = stream.readShort();
         if (this.animCount > 0) {
            this.animFrameIndex = new byte[this.animCount];
            this.animFrameDelay = new byte[this.animCount];

            for(i = 0; i < this.animCount; ++i) {
               this.animFrameIndex[i] = stream.readByte();
               this.animFrameDelay[i] = stream.readByte();
            }
         }

         this.seqCount = stream.readShort();
         if (this.seqCount > 0) {
            this.animFrameCount = new byte[this.seqCount];
            this.animStart = new short[this.seqCount];

            for(i = 0; i < this.seqCount; ++i) {
               this.animFrameCount[i] = stream.readByte();
               this.animStart[i] = stream.readShort();
            }
         }

         this.pixelData = new byte[this.moduleCount][];

         for(i = 0; i < this.moduleCount; ++i) {
            // All lengths come before any data, so the stream holds a table of sizes followed by
            // the blocks.
            j = stream.readShort() & 0xffff;
            this.pixelData[i] = new byte[j];
         }

         for(i = 0; i < this.moduleCount; ++i) {
            stream.readFully(this.pixelData[i]);
         }

         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   // unpacks a module's bit-packed palette indices into one byte per pixel
   private byte[] decodeModule(int module) {
      try {
         short width = this.moduleWidth[module];
         byte[] pixels = new byte[width * this.moduleHeight[module]];
         // Bytes per row, rounded up: width 5 at 4 bits is 20 bits, giving 2 + 1 = 3 bytes, so
         // every row starts on a byte boundary.
         int rowBytes = width * this.bitDepth / 8 + (width * this.bitDepth % 8 == 0 ? 0 : 1);
         int pixel = 0;

         while(pixel < pixels.length) {
            int bit = 0;

            // bit counts bits within the current row, and the row ends after width pixels.
            while(bit / this.bitDepth < width) {
               if (8 - bit % 8 >= this.bitDepth) {
                  // The pixel fits in the current byte, so it is shifted down and masked to
                  // bitDepth bits; at 4 bits, bit 0 gives the high nibble and bit 4 the low
                  // nibble.
                  pixels[pixel] = (byte)(this.pixelData[module][pixel / width * rowBytes + bit / 8] >> 8 - this.bitDepth - bit % 8 & power(2, this.bitDepth) - 1);
                  bit += this.bitDepth;
               } else {
                  // The pixel spans two bytes: the low 8 - bit % 8 bits of this byte form its high
                  // part. At 3 bits and bit 6, the low 2 bits are shifted left by 1, then the top
                  // bit of the next byte is ORed in.
                  pixels[pixel] = (byte)((this.pixelData[module][pixel / width * rowBytes + bit / 8] & power(2, 8 - bit % 8) - 1) << this.bitDepth - (8 - bit % 8));
                  pixels[pixel] |= (byte)((this.pixelData[module][pixel / width * rowBytes + bit / 8 + 1] & 0xff) >> 8 - (this.bitDepth - (8 - bit % 8)));
                  bit += this.bitDepth;
               }

               ++pixel;
            }
         }

         return pixels;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Integer power by repeated multiplication, used for masks such as power(2, 3) - 1 = 7.
    * Exponent 0 gives 1, a negative exponent logs and gives 0, and base 0 or 1 returns the base.
    */
   private static int power(int base, int exponent) {
      int result = 1;
      if (exponent < 0) {
         GameUtil.logError("#ERR: WSprite.pow(base, exponent), exponent can't be minus!");
         return 0;
      } else if (exponent == 0) {
         return 1;
      } else {
         if (base != 0 && base != 1) {
            for(int i = 0; i < exponent; ++i) {
               result *= base;
            }
         } else {
            result = base;
         }

         return result;
      }
   }

   /**
    * Nulls every cached image and then this instance's cache field. The outer array is the one
    * shared by instances of the same id, so its rows are emptied for them too, though only this
    * instance's field becomes null.
    */
   public final void clearImageCache() {
      for(int i = 0; i < this.imageCache.length; ++i) {
         if (this.imageCache[i] != null) {
            for(int j = 0; j < this.imageCache[i].length; ++j) {
               this.imageCache[i][j] = null;
            }

            this.imageCache[i] = null;
         }
      }

      this.imageCache = (Image[][])null;
   }

   /**
    * The next buildPng reallocates these and writes a complete header and palette again, because
    * lastPalette no longer matches.
    */
   public static final void releaseBuffers() {
      outBuffer = null;
      crcTable = null;
      lastPalette = null;
   }

   /**
    * Big-endian, as PNG requires; outPos advances by 4.
    */
   private static void writeInt(int value) {
      outBuffer[outPos++] = (byte)(value >> 24 & 255);
      outBuffer[outPos++] = (byte)(value >> 16 & 255);
      outBuffer[outPos++] = (byte)(value >> 8 & 255);
      outBuffer[outPos++] = (byte)(value & 255);
   }

   /**
    * Writes the length, marks chunkStart and copies the 4-byte name at nameOffset from
    * pngTemplate; the caller then writes the data and the CRC from chunkStart.
    */
   private static void writeChunk(int nameOffset, int length) {
      writeInt(length);
      chunkStart = outPos;
      System.arraycopy(pngTemplate, nameOffset, outBuffer, outPos, 4);
      outPos += 4;
   }

   // assembles an indexed PNG with uncompressed zlib data in memory and decodes it
   private static Image buildPng(int[] palette, byte[] pixels, int width, int height, int filter) {
      // Writes signature, header, palette, optional alpha, image data and end chunk from the start
      // of outBuffer. The rows go into one stored zlib block, so no compression is done.
      long adler = 0L;
      outPos = 0;
      if (outBuffer == null) {
         outBuffer = new byte[12288];
      }

      // signature and IHDR from the previous image are still in the buffer
      if (palette == lastPalette && lastCellW == width && lastCellH == height) {
         // 33 bytes = 8 signature + 4 length + 4 name + 13 header data + 4 CRC, left over from the
         // previous image of the same size and palette.
         outPos += 33;
      } else {
         System.arraycopy(pngTemplate, 25, outBuffer, outPos, 8);
         outPos += 8;
         writeChunk(0, 13);
         writeInt(width);
         writeInt(height);
         // Five template bytes complete the 13 header data bytes after width and height.
         System.arraycopy(pngTemplate, 20, outBuffer, outPos, 5);
         outPos += 5;
         writeInt(crc32(outBuffer, chunkStart, outPos - chunkStart, 0));
      }

      // The palette chunk always starts at the same offset after the fixed-length header, which
      // lets a repeated palette be skipped by paletteChunkLen.
      if (palette != lastPalette) {
         int paletteStart = outPos;
         writeChunk(4, palette.length * 3);
         boolean hasAlpha = false;
         byte[] alpha = new byte[palette.length];

         for(int i = 0; i < palette.length; ++i) {
            int color = palette[i];
            outBuffer[outPos++] = (byte)(color >> 16 & 255);
            outBuffer[outPos++] = (byte)(color >> 8 & 255);
            outBuffer[outPos++] = (byte)(color & 255);
            alpha[i] = (byte)(color >> 24);
            // Alpha is taken as a signed byte, so this holds for alpha values 0 to 127; only then
            // is the alpha chunk written, with one byte per entry.
            if (alpha[i] >= 0) {
               hasAlpha = true;
            }
         }

         writeInt(crc32(outBuffer, chunkStart, outPos - chunkStart, 0));
         if (hasAlpha) {
            writeChunk(8, palette.length);
            System.arraycopy(alpha, 0, outBuffer, outPos, alpha.length);
            outPos += alpha.length;
            writeInt(crc32(outBuffer, chunkStart, outPos - chunkStart, 0));
         }

         paletteChunkLen = outPos - paletteStart;
         lastPalette = palette;
      } else {
         outPos += paletteChunkLen;
      }

      // one filter byte per row in front of the pixels
      int dataLength = height * width + height;
      // Chunk data is 11 bytes more than the rows: 2 zlib header bytes, 5 stored-block header
      // bytes and the 4-byte Adler-32. A 16 by 16 module gives 272 row bytes and a 283-byte chunk.
      writeChunk(12, dataLength + 11);
      outBuffer[outPos++] = 120;
      outBuffer[outPos++] = -38;
      // Stored-block header: final-block flag, then the length and its one's complement, each as
      // 16 bits little-endian.
      outBuffer[outPos++] = 1;
      outBuffer[outPos++] = (byte)dataLength;
      outBuffer[outPos++] = (byte)(dataLength >>> 8);
      outBuffer[outPos++] = (byte)(~dataLength);
      outBuffer[outPos++] = (byte)(~dataLength >>> 8);
      int dataStart = outPos;
      switch (filter) {
         case 0:
            for(int row = 0; row < height; ++row) {
               outBuffer[outPos++] = 0;
               System.arraycopy(pixels, row * width, outBuffer, outPos, width);
               outPos += width;
            }
            break;
         default:
            break;
      }

      // Remembered so the next call can keep the header.
      lastCellW = width;
      lastCellH = height;
      // Adler-32 over the uncompressed rows closes the zlib stream, then the chunk CRC covers
      // name, zlib header, rows and checksum.
      writeInt((int)(adler = adler32(1L, outBuffer, dataStart, dataLength)));
      writeInt(crc32(outBuffer, chunkStart, outPos - chunkStart, 0));
      // Copies the fixed 12-byte end chunk.
      System.arraycopy(pngTemplate, 33, outBuffer, outPos, 12);
      outPos += 12;
      return Image.createImage(outBuffer, 0, outPos);
   }

   /**
    * Table-driven reflected CRC-32 as used for PNG chunks; passing 0 starts a fresh checksum
    * because the value is inverted on entry and exit. The table is built on first use.
    */
   private static int crc32(byte[] data, int offset, int length, int crc) {
      if (crcTable == null) {
         initCrcTable();
      }

      int value = ~crc;

      while(length-- != 0) {
         value = crcTable[(value ^ data[offset++]) & 255] ^ value >>> 8;
      }

      return ~value;
   }

   /**
    * a is 1 plus the byte sum and b the sum of the running a values, both modulo 65521; from start
    * 1, the single byte 0 gives a = 1, b = 1 and the result 0x00010001.
    */
   private static long adler32(long adler, byte[] data, int offset, int length) {
      long a = adler & 65535L;
      long b = adler >> 16 & 65535L;

      for(long sum = 0L; length-- > 0; b %= 65521L) {
         sum = a + (long)(data[offset++] & 255);
         b += sum;
         a = sum % 65521L;
      }

      return b << 16 | a;
   }

   /**
    * Builds the 256-entry byte table once and returns false when it already exists.
    */
   private static boolean initCrcTable() {
      if (crcTable != null) {
         return false;
      } else {
         crcTable = new int[256];

         for(int i = 0; i < 256; ++i) {
            int value = i;

            for(int bit = 8; bit > 0; --bit) {
               if ((value & 1) == 1) {
                  value = value >>> 1 ^ -306674912;
               } else {
                  value >>>= 1;
               }
            }

            crcTable[i] = value;
         }

         return true;
      }
   }
}
