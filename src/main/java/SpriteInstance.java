/*
 * Plays one animation of a shared SpriteData at a fixed-point position. setAnim selects or queues
 * an animation, update advances frames by the per-entry delays once per call, and paint or drawAt
 * draws the current frame through the sprite's static Graphics. All playback state sits in the
 * state byte array, so its counters stay within byte range.
 */
import javax.microedition.lcdui.Graphics;

public final class SpriteInstance {
   // 0: anim, 1: frame, 2: loops left (-1 endless), 3: last frame, 4: anim ended, 5: delay counter, 6: next anim, 7: next loops
   public byte[] state = new byte[8];
   // position in fixed point, 10 fraction bits
   public int x;
   public int y;
   public SpriteData sprite;

   /**
    * Loops and pending loops start at -1, meaning endless, and the ended flag is set so the first
    * setAnim takes effect at once.
    */
   public SpriteInstance() {
      this.state[2] = -1;
      this.state[4] = 1;
      this.state[7] = -1;
   }

   public SpriteInstance(int spriteId) {
      this.state[2] = -1;
      this.state[4] = 1;
      this.state[7] = -1;
      this.sprite = new SpriteData(spriteId);
   }

   public SpriteInstance(int spriteId, int x, int y) {
      this.state[2] = -1;
      this.state[4] = 1;
      this.state[7] = -1;
      this.sprite = new SpriteData(spriteId);
      // Pixel positions become fixed point: 3 becomes 3072.
      this.x = x << 10;
      this.y = y << 10;
   }

   public SpriteInstance(int spriteId, int palette, int x, int y) {
      this.state[2] = -1;
      this.state[4] = 1;
      this.state[7] = -1;
      this.sprite = new SpriteData(spriteId, palette);
      this.x = x << 10;
      this.y = y << 10;
   }

   /**
    * This also frees the static PNG buffers shared by every sprite, not just this instance's.
    */
   public final void release() {
      SpriteData.releaseBuffers();
      this.sprite = null;
   }

   public final void setAnim(int anim) {
      // The valid range is the number of animations, taken from the length of animFrameCount.
      if (this.sprite != null && anim >= 0 && anim < this.sprite.animFrameCount.length) {
         // Switches at once only when the current animation has ended; otherwise the request waits
         // in state[6] until update adopts it at the next end, and either way the queued loop
         // count becomes endless.
         if (this.state[4] == 1) {
            this.state[0] = (byte)anim;
            this.state[1] = 0;
            this.state[5] = 0;
            this.state[2] = -1;
            this.state[4] = 0;
            this.state[3] = (byte)(this.sprite.getAnimFrameCount(this.state[0]) - 1);
         }

         this.state[6] = (byte)anim;
         this.state[7] = -1;
      } else {
         GameUtil.logError("##ERR - WSpriteInstance.SetAnim(): Anim out of range !");
      }
   }

   /**
    * Runs only while loops remain or are endless, and needs a sprite. After an ended pass it first
    * adopts the queued animation and loop count. When the delay counter reaches the entry's delay,
    * the frame advances, so delay 3 advances every third call. Passing the last frame costs one
    * loop: with zero loops left the frame holds on the last one, otherwise it wraps to 0, and the
    * ended flag is raised.
    */
   public final void update() {
      if (this.state[2] == -1 || this.state[2] > 0) {
         if (this.state[4] == 1) {
            if (this.state[0] != this.state[6]) {
               this.state[0] = this.state[6];
            }

            if (this.state[2] != this.state[7]) {
               this.state[2] = this.state[7];
            }

            if (this.sprite != null) {
               this.state[3] = (byte)(this.sprite.getAnimFrameCount(this.state[0]) - 1);
            }
         }

         this.state[4] = 0;
         ++this.state[5];
         int frameDelay = this.sprite.getFrameDelay(this.state[0], this.state[1]);
         if (this.state[5] >= frameDelay) {
            this.state[5] = 0;
            ++this.state[1];
            if (this.state[1] > this.state[3]) {
               if (this.state[2] != -1) {
                  --this.state[2];
               }

               if (this.state[2] == 0) {
                  this.state[1] = this.state[3];
               } else {
                  this.state[1] = 0;
               }

               this.state[4] = 1;
            }
         }
      }

   }

   public final void paint(Graphics graphics) {
      SpriteData.setGraphics(graphics);
      this.sprite.drawAnim(this.state[0], this.state[1], this.x >> 10, this.y >> 10, 0);
   }

   public final void drawAt(Graphics graphics, int anim, int x, int y) {
      // setAnim may only queue, so the frame drawn can still belong to the previous animation.
      this.setAnim(anim);
      this.setPosition(x, y);
      this.paint(graphics);
   }

   /**
    * True while the ended flag is set: before the first setAnim and right after a pass ends, until
    * the next update.
    */
   public final boolean isPlaying() {
      return this.state[4] != 0;
   }

   public final void setX(int x) {
      this.x = x << 10;
   }

   public final void setY(int y) {
      this.y = y << 10;
   }

   public final void setPosition(int x, int y) {
      this.x = x << 10;
      this.y = y << 10;
   }

   public final int getX() {
      return this.x >> 10;
   }

   public final int getY() {
      return this.y >> 10;
   }
}
