#!/usr/bin/env python3
"""Writes every resource the game loads under src/main/resources.

Plain placeholders: flat-colour PNG images, flat-colour sprites (.cmp), short Chinese text
sheets, the mission table, the stage scripts (.axs), the cut-scenes (.cnm), the per-state
preload list (res.rd) and short MIDI tracks.  Standard library only.

    python3 tools/make_resources.py [--out DIR] [--weak-bosses]

--out          output root (default: src/main/resources next to this script's parent)
--weak-bosses  spawn every boss with palette 1.  No Enemy.kindStats row matches that palette,
               so Enemy.aiShoot falls back to its 200-health boss; use it for quick test runs.
               By default bosses use palette 0 and the kindStats rows of the boss monsters
               (18000..99999 health, the boss achievements and drops).

Layouts follow the parsers: GameUtil.loadStringSheet, GameCanvas.loadSprites, Pass.loadPasses,
TimeAxis.parseAxis, Stage.parseStream, SpriteData.readData, Image.createImage, SoundPlayer.
All multi-byte values are big-endian (DataInputStream).
"""

import os
import struct
import sys
import zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, 'src', 'main', 'resources')
WEAK_BOSSES = False

written = []


def write_file(rel, data):
    path = os.path.join(OUT, rel.lstrip('/'))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)
    written.append((rel, len(data)))


# ------------------------------------------------------------------------------------------
# 3x5 pixel font (ASCII), used to put readable labels and digits on placeholders
# ------------------------------------------------------------------------------------------
FONT = {
    '0': ['###', '#.#', '#.#', '#.#', '###'], '1': ['.#.', '##.', '.#.', '.#.', '###'],
    '2': ['###', '..#', '###', '#..', '###'], '3': ['###', '..#', '.##', '..#', '###'],
    '4': ['#.#', '#.#', '###', '..#', '..#'], '5': ['###', '#..', '###', '..#', '###'],
    '6': ['###', '#..', '###', '#.#', '###'], '7': ['###', '..#', '.#.', '.#.', '.#.'],
    '8': ['###', '#.#', '###', '#.#', '###'], '9': ['###', '#.#', '###', '..#', '###'],
    'A': ['.#.', '#.#', '###', '#.#', '#.#'], 'B': ['##.', '#.#', '##.', '#.#', '##.'],
    'C': ['.##', '#..', '#..', '#..', '.##'], 'D': ['##.', '#.#', '#.#', '#.#', '##.'],
    'E': ['###', '#..', '##.', '#..', '###'], 'F': ['###', '#..', '##.', '#..', '#..'],
    'G': ['.##', '#..', '#.#', '#.#', '.##'], 'H': ['#.#', '#.#', '###', '#.#', '#.#'],
    'I': ['###', '.#.', '.#.', '.#.', '###'], 'J': ['..#', '..#', '..#', '#.#', '.#.'],
    'K': ['#.#', '#.#', '##.', '#.#', '#.#'], 'L': ['#..', '#..', '#..', '#..', '###'],
    'M': ['#.#', '###', '###', '#.#', '#.#'], 'N': ['##.', '#.#', '#.#', '#.#', '#.#'],
    'O': ['.#.', '#.#', '#.#', '#.#', '.#.'], 'P': ['##.', '#.#', '##.', '#..', '#..'],
    'Q': ['.#.', '#.#', '#.#', '##.', '.##'], 'R': ['##.', '#.#', '##.', '#.#', '#.#'],
    'S': ['.##', '#..', '.#.', '..#', '##.'], 'T': ['###', '.#.', '.#.', '.#.', '.#.'],
    'U': ['#.#', '#.#', '#.#', '#.#', '###'], 'V': ['#.#', '#.#', '#.#', '#.#', '.#.'],
    'W': ['#.#', '#.#', '###', '###', '#.#'], 'X': ['#.#', '#.#', '.#.', '#.#', '#.#'],
    'Y': ['#.#', '#.#', '.#.', '.#.', '.#.'], 'Z': ['###', '..#', '.#.', '#..', '###'],
    ' ': ['...', '...', '...', '...', '...'], '+': ['...', '.#.', '###', '.#.', '...'],
    '-': ['...', '...', '###', '...', '...'], '/': ['..#', '..#', '.#.', '#..', '#..'],
    '!': ['.#.', '.#.', '.#.', '...', '.#.'], '?': ['##.', '..#', '.#.', '...', '.#.'],
    ':': ['...', '.#.', '...', '.#.', '...'], '.': ['...', '...', '...', '...', '.#.'],
    '%': ['#.#', '..#', '.#.', '#..', '#.#'], '<': ['..#', '.#.', '#..', '.#.', '..#'],
    '>': ['#..', '.#.', '..#', '.#.', '#..'], '^': ['.#.', '#.#', '...', '...', '...'],
    'v': ['...', '...', '...', '#.#', '.#.'], '*': ['#.#', '.#.', '###', '.#.', '#.#'],
}


def text_size(text, scale):
    if not text:
        return 0, 0
    return (4 * len(text) - 1) * scale, 5 * scale


# ------------------------------------------------------------------------------------------
# Raster canvas (values are whatever the caller stores: RGBA ints for PNG, indices for sprites)
# ------------------------------------------------------------------------------------------
class Canvas:
    def __init__(self, w, h, fill=0):
        self.w, self.h = w, h
        self.px = [[fill] * w for _ in range(h)]

    def put(self, x, y, v):
        if 0 <= x < self.w and 0 <= y < self.h:
            self.px[y][x] = v

    def rect(self, x, y, w, h, v):
        for yy in range(max(0, y), min(self.h, y + h)):
            row = self.px[yy]
            for xx in range(max(0, x), min(self.w, x + w)):
                row[xx] = v

    def outline(self, x, y, w, h, v, t=1):
        self.rect(x, y, w, t, v)
        self.rect(x, y + h - t, w, t, v)
        self.rect(x, y, t, h, v)
        self.rect(x + w - t, y, t, h, v)

    def ellipse(self, x, y, w, h, v):
        cx, cy = x + (w - 1) / 2.0, y + (h - 1) / 2.0
        rx, ry = max(w / 2.0, 0.5), max(h / 2.0, 0.5)
        for yy in range(y, y + h):
            for xx in range(x, x + w):
                if ((xx - cx) / rx) ** 2 + ((yy - cy) / ry) ** 2 <= 1.0:
                    self.put(xx, yy, v)

    def ring(self, x, y, w, h, v, t=2):
        cx, cy = x + (w - 1) / 2.0, y + (h - 1) / 2.0
        rx, ry = w / 2.0, h / 2.0
        ix, iy = max(rx - t, 0.5), max(ry - t, 0.5)
        for yy in range(y, y + h):
            for xx in range(x, x + w):
                o = ((xx - cx) / rx) ** 2 + ((yy - cy) / ry) ** 2
                i = ((xx - cx) / ix) ** 2 + ((yy - cy) / iy) ** 2
                if o <= 1.0 and i > 1.0:
                    self.put(xx, yy, v)

    def diamond(self, x, y, w, h, v):
        cx, cy = x + (w - 1) / 2.0, y + (h - 1) / 2.0
        for yy in range(y, y + h):
            for xx in range(x, x + w):
                if abs(xx - cx) / (w / 2.0) + abs(yy - cy) / (h / 2.0) <= 1.0:
                    self.put(xx, yy, v)

    def tri_right(self, x, y, w, h, v):
        for xx in range(w):
            half = (h * (w - xx)) // (2 * w)
            self.rect(x + xx, y + h // 2 - half, 1, 2 * half + 1, v)

    def tri_left(self, x, y, w, h, v):
        for xx in range(w):
            half = (h * (xx + 1)) // (2 * w)
            self.rect(x + xx, y + h // 2 - half, 1, 2 * half + 1, v)

    def tri_up(self, x, y, w, h, v):
        for yy in range(h):
            half = (w * (yy + 1)) // (2 * h)
            self.rect(x + w // 2 - half, y + yy, 2 * half + 1, 1, v)

    def tri_down(self, x, y, w, h, v):
        for yy in range(h):
            half = (w * (h - yy)) // (2 * h)
            self.rect(x + w // 2 - half, y + yy, 2 * half + 1, 1, v)

    def text(self, x, y, s, v, scale=1):
        for ch in s:
            g = FONT.get(ch.upper() if ch not in FONT else ch, FONT['?'])
            for gy, row in enumerate(g):
                for gx, c in enumerate(row):
                    if c == '#':
                        self.rect(x + gx * scale, y + gy * scale, scale, scale, v)
            x += 4 * scale

    def text_center(self, s, v, scale=1, cx=None, cy=None):
        tw, th = text_size(s, scale)
        if cx is None:
            cx = self.w // 2
        if cy is None:
            cy = self.h // 2
        self.text(cx - tw // 2, cy - th // 2, s, v, scale)


# ------------------------------------------------------------------------------------------
# PNG writer (RGBA, 8 bit, real zlib compression)
# ------------------------------------------------------------------------------------------
def png_chunk(tag, data):
    c = struct.pack('>I', len(data)) + tag + data
    return c + struct.pack('>I', zlib.crc32(tag + data) & 0xffffffff)


def png_bytes(canvas):
    raw = bytearray()
    for row in canvas.px:
        raw.append(0)
        for v in row:
            raw += struct.pack('>I', v & 0xffffffff)[1:] + bytes([(v >> 24) & 0xff])
    ihdr = struct.pack('>IIBBBBB', canvas.w, canvas.h, 8, 6, 0, 0, 0)
    return (b'\x89PNG\r\n\x1a\n' + png_chunk(b'IHDR', ihdr) +
            png_chunk(b'IDAT', zlib.compress(bytes(raw), 9)) + png_chunk(b'IEND', b''))


def argb(rgb, a=0xff):
    return (a << 24) | (rgb & 0xffffff)


def shade(rgb, f):
    r, g, b = (rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255
    if f < 1:
        r, g, b = int(r * f), int(g * f), int(b * f)
    else:
        r, g, b = [int(c + (255 - c) * (f - 1)) for c in (r, g, b)]
    return (min(r, 255) << 16) | (min(g, 255) << 8) | min(b, 255)


def img_panel(w, h, rgb, label=None, scale=2, text_rgb=0xffffff, border=True):
    c = Canvas(w, h, argb(rgb))
    if border and w > 2 and h > 2:
        c.outline(0, 0, w, h, argb(shade(rgb, 0.55)))
    if label:
        c.text_center(label, argb(text_rgb), scale)
    return c


def img_orb(d, rgb):
    c = Canvas(d, d, 0)
    c.ellipse(0, 0, d, d, argb(shade(rgb, 0.6)))
    c.ellipse(2, 2, d - 4, d - 4, argb(rgb))
    c.ellipse(d // 4, d // 5, d // 4, d // 4, argb(shade(rgb, 1.6)))
    return c


def img_portrait(w, h, rgb, label):
    """A bust silhouette: head and shoulders on a transparent background, initials on the chest."""
    c = Canvas(w, h, 0)
    skin = argb(0xf0c8a0)
    body = argb(rgb)
    dark = argb(shade(rgb, 0.5))
    hw = w * 2 // 5
    c.ellipse(w // 2 - hw // 2, h // 8, hw, hw * 6 // 5, skin)
    c.rect(w // 2 - hw // 2, h // 8, hw, hw // 3, dark)              # hair
    c.ellipse(w // 10, h * 11 // 20, w * 8 // 10, h * 9 // 10, body)  # shoulders
    c.rect(0, h - 2, w, 2, dark)
    if label:
        c.text_center(label, argb(0xffffff), 2, cy=h * 4 // 5)
    return c


def img_marker(d, rgb):
    c = Canvas(d, d, 0)
    c.ellipse(0, 0, d, d, argb(0xffffff))
    c.ellipse(1, 1, d - 2, d - 2, argb(rgb))
    return c


def img_strip(w, h, rgb, mark_rgb, marks=2):
    """A background strip: flat colour, a lighter band on top, a few darker posts so that
    scrolling shows."""
    c = Canvas(w, h, argb(rgb))
    c.rect(0, 0, w, max(1, h // 12), argb(shade(rgb, 1.3)))
    for i in range(marks):
        x = (i * w) // marks + w // (2 * marks)
        c.rect(x, h // 3, 6, h - h // 3, argb(mark_rgb))
    return c


def img_sky(w, h, top, bottom, cloud):
    c = Canvas(w, h, 0)
    for y in range(h):
        t = y / max(1, h - 1)
        r = int(((top >> 16) & 255) * (1 - t) + ((bottom >> 16) & 255) * t)
        g = int(((top >> 8) & 255) * (1 - t) + ((bottom >> 8) & 255) * t)
        b = int((top & 255) * (1 - t) + (bottom & 255) * t)
        # a few flat bands rather than a smooth gradient: keeps the file tiny
        q = 24
        r, g, b = r // q * q, g // q * q, b // q * q
        c.rect(0, y, w, 1, argb((r << 16) | (g << 8) | b))
    c.ellipse(w // 5, h // 6, w // 3, h // 14, argb(cloud))
    c.ellipse(w * 3 // 5, h // 3, w // 4, h // 18, argb(cloud))
    return c


# ------------------------------------------------------------------------------------------
# /image/*.png : the 91 paths of ImagePaths, sized for the code that measures them
# ------------------------------------------------------------------------------------------
IMAGE_PATHS = ["/5.png", "/anniu0.png", "/anniu1.png", "/Arrow.png", "/Association.png",
    "/Association1NPC.png", "/Association2NPC.png", "/Associationmap.png", "/Base.png",
    "/Basemap2.png", "/bgDown.png", "/bgUp.png", "/biao.png", "/bluepoint.png", "/Button.png",
    "/Connection.png", "/DarkArea.png", "/DarkAreamap.png", "/Dialog.png", "/Dojo.png",
    "/Dojomap.png", "/DojoNPC.png", "/epc.png", "/exit.png", "/fh.png", "/Framed.png",
    "/fugai.png", "/geleitetx.png", "/greenpoint.png", "/hpc.png", "/inn.png", "/inn1NPC.png",
    "/inn2NPC.png", "/innmap.png", "/jia.png", "/k001.png", "/k002.png", "/kaic1.png",
    "/kaic2.png", "/ku01.png", "/ku02.png", "/ku03.png", "/ku04.png", "/loading.png", "/map.png",
    "/Pointer.png", "/Pointer2.png", "/points.png", "/rebuild.png", "/rebuild1NPC.png",
    "/rebuild2NPC.png", "/rebuildmap.png", "/redpoint.png", "/Road.png", "/SaleenTX.png",
    "/saved.png", "/Scene001.png", "/Scene002.png", "/Scene003.png", "/Scene004.png",
    "/Scene11.png", "/Scene12.png", "/Scene13.png", "/Scene15.png", "/Scene16.png",
    "/Scene18.png", "/Scene21.png", "/Scene22.png", "/Scene23.png", "/Scene24.png",
    "/Scene25.png", "/Scene31.png", "/Scene32.png", "/Scene33.png", "/Scene34.png",
    "/Scene35.png", "/Scene36.png", "/Scene41.png", "/Scene42.png", "/Scene43.png",
    "/Scene44.png", "/title.png", "/ui41.png", "/ui42.png", "/ui43.png", "/Weapons.png",
    "/Weaponsmap2.png", "/weizhi.png", "/xiuziTX.png", "/yangtx.png", "/zs.png"]


def building(rgb, label):
    """Town-map building highlight (drawn centred on the building)."""
    c = Canvas(44, 44, 0)
    c.outline(0, 0, 44, 44, argb(0xffff60), 2)
    c.rect(6, 14, 32, 24, argb(rgb))
    c.tri_up(4, 2, 36, 13, argb(shade(rgb, 0.6)))
    c.text_center(label, argb(0xffffff), 1, cy=27)
    return c


def location_bg(rgb, label):
    """Location background (drawn centred above the 60 px dialog panel)."""
    c = Canvas(320, 180, argb(rgb))
    c.rect(0, 120, 320, 60, argb(shade(rgb, 0.7)))
    for x in range(20, 320, 70):
        c.rect(x, 60, 40, 60, argb(shade(rgb, 1.25)))
        c.rect(x + 14, 90, 12, 30, argb(shade(rgb, 0.5)))
    c.text(8, 8, label, argb(0xffffff), 2)
    return c


def town_map():
    c = Canvas(320, 240, argb(0x5a8a3c))
    c.rect(0, 0, 320, 40, argb(0x6fa8dc))                     # sky / sea at the top
    c.rect(0, 118, 320, 10, argb(0xc8b070))                   # roads
    c.rect(150, 40, 10, 200, argb(0xc8b070))
    c.rect(40, 150, 240, 8, argb(0xc8b070))
    c.outline(0, 0, 320, 240, argb(0x2d4a1c), 2)
    return c


def title_bg(top, bottom, label=None):
    c = img_sky(320, 240, top, bottom, 0xe0e8f0)
    c.rect(0, 200, 320, 40, argb(shade(bottom, 0.6)))
    if label:
        c.text_center(label, argb(0xffffff), 2, cy=220)
    return c


def story_picture(rgb, label):
    c = Canvas(160, 120, argb(rgb))
    c.outline(0, 0, 160, 120, argb(0xd0c090), 2)
    c.tri_up(20, 40, 60, 60, argb(shade(rgb, 0.6)))
    c.tri_up(70, 30, 80, 70, argb(shade(rgb, 0.75)))
    c.ellipse(110, 14, 20, 20, argb(0xf0e0a0))
    c.text(8, 106, label, argb(0xffffff), 1)
    return c


def make_images():
    imgs = {}
    P = img_panel
    imgs[0] = P(16, 16, 0x404880, border=True)                              # behind the dialog arrow
    imgs[1] = P(128, 21, 0x3a5a8c)                                          # menu button (text at x=64)
    c = Canvas(90, 13, argb(0xe0b020, 0x90)); c.outline(0, 0, 90, 13, argb(0xffe060)); imgs[2] = c
    c = Canvas(16, 16, 0); c.tri_down(0, 0, 16, 16, argb(0xff3030)); c.tri_down(3, 1, 10, 10, argb(0xffa0a0)); imgs[3] = c
    imgs[4] = building(0x3060c0, 'GUILD')
    imgs[5] = img_portrait(80, 100, 0x6a4a2a, 'NPC')                        # 布洛托
    imgs[6] = img_portrait(80, 100, 0xc05080, 'NPC')                        # 蒂露
    imgs[7] = location_bg(0x5a4a7a, 'GUILD')
    imgs[8] = building(0x308040, 'HOME')
    imgs[9] = location_bg(0x4a6a4a, 'HOME')
    imgs[10] = title_bg(0x101838, 0x304878)                                 # lower title background
    imgs[11] = title_bg(0x284878, 0x88b8e8)                                 # title / menu background
    imgs[12] = P(8, 8, 0x808080)
    imgs[13] = img_marker(12, 0x3070ff)
    c = P(120, 20, 0x203050, 'PRESS ANY KEY', 2, 0xffe060); imgs[14] = c
    imgs[15] = P(8, 8, 0x808080)
    imgs[16] = building(0x404040, 'VALLEY')
    imgs[17] = location_bg(0x3a3a4a, 'VALLEY')
    c = Canvas(320, 60, argb(0x182848)); c.outline(0, 0, 320, 60, argb(0x8098c8), 2)
    c.outline(3, 3, 314, 54, argb(0x304870)); imgs[18] = c                 # dialog panel
    imgs[19] = building(0x802020, 'DOJO')
    imgs[20] = location_bg(0x602828, 'DOJO')
    imgs[21] = img_portrait(80, 100, 0x802020, 'NPC')                       # 训练师
    imgs[22] = img_orb(29, 0x2060ff)                                        # mana orb
    imgs[23] = building(0xc08020, 'GO')
    imgs[24] = P(8, 8, 0x808080)
    imgs[25] = P(120, 20, 0x6a4a20)                                         # speaker name tag
    c = Canvas(22, 22, argb(0x000000, 0x90)); imgs[26] = c                  # cooldown overlay
    imgs[27] = img_portrait(72, 112, 0x3060ff, 'JELANTE')                   # 杰兰特
    imgs[28] = img_marker(12, 0x30c030)
    imgs[29] = img_orb(29, 0xff2020)                                        # HP orb
    imgs[30] = building(0xa06030, 'INN')
    imgs[31] = img_portrait(80, 100, 0x906030, 'NPC')                       # 酒馆老板
    imgs[32] = img_portrait(80, 100, 0x404060, 'NPC')                       # 神秘商人
    imgs[33] = location_bg(0x7a5a3a, 'INN')
    c = Canvas(10, 10, 0); c.rect(4, 0, 2, 10, argb(0x40ff40)); c.rect(0, 4, 10, 2, argb(0x40ff40)); imgs[34] = c
    imgs[35] = P(40, 18, 0xe0a020)                                          # confirm button, lit
    imgs[36] = P(40, 18, 0x805010)                                          # confirm button
    imgs[37] = story_picture(0x283858, 'LONG AGO')                          # story page 1
    imgs[38] = story_picture(0x583828, 'THE SEAL')                          # story page 2
    imgs[39] = P(8, 8, 0xd0b060)                                            # frame corner
    c = Canvas(40, 8, 0); c.diamond(0, 0, 40, 8, argb(0xd0b060)); imgs[40] = c   # box ornament
    c = Canvas(8, 4, argb(0xb09040)); c.rect(0, 1, 8, 2, argb(0xe0c870)); imgs[41] = c  # horizontal tile
    c = Canvas(4, 8, argb(0xb09040)); c.rect(1, 0, 2, 8, argb(0xe0c870)); imgs[42] = c  # vertical tile
    # loading screen: drawn bottom-centred at y 205 around the 169-px bar at x 76..245, y 190..195
    c = Canvas(180, 20, argb(0x101828)); c.outline(0, 0, 180, 20, argb(0xd0b060), 2)
    c.outline(3, 3, 174, 14, argb(0x405070)); imgs[43] = c
    imgs[44] = town_map()
    c = Canvas(12, 12, 0); c.tri_right(0, 0, 12, 12, argb(0xffe040)); imgs[45] = c   # list cursor
    c = Canvas(10, 8, 0); c.tri_down(0, 0, 10, 8, argb(0xffffff)); imgs[46] = c      # dialog arrow
    c = Canvas(8, 8, 0); c.diamond(0, 0, 8, 8, argb(0xffff40)); imgs[47] = c         # progress marker
    imgs[48] = building(0x807060, 'SHOP')
    imgs[49] = img_portrait(80, 100, 0x707070, 'NPC')                       # 商人
    imgs[50] = img_portrait(80, 100, 0x306060, 'NPC')                       # 教官
    imgs[51] = location_bg(0x5a5a5a, 'WORKSHOP')
    imgs[52] = img_marker(12, 0xff3030)
    c = Canvas(130, 6, argb(0x40c0ff)); c.outline(0, 0, 130, 6, argb(0x206080)); imgs[53] = c  # progress bar
    imgs[54] = img_portrait(72, 112, 0xd040c0, 'KALAQIU')                  # 卡拉秋
    imgs[55] = P(100, 20, 0x206020, 'SAVED', 2)
    imgs[56] = P(320, 16, 0x202840, border=False)                           # marquee width
    imgs[57] = P(8, 8, 0x808080)
    imgs[58] = P(8, 8, 0x808080)
    imgs[59] = P(8, 8, 0x808080)
    # Stage backgrounds (Animation.frontIds / backIds). Front strips are drawn top-anchored,
    # back strips bottom-anchored at tileHeight; the strips of one chapter tile horizontally.
    imgs[64] = img_sky(160, 240, 0x4080d0, 0xa8d8f8, 0xf0f8ff)              # ch0 front
    imgs[61] = img_strip(160, 70, 0x3c8a3c, 0x245a24)                       # ch0 back
    imgs[60] = img_strip(160, 60, 0x4a9a40, 0x2c6a2c, 1)
    imgs[62] = img_strip(160, 80, 0x347a34, 0x6a4a2a, 3)
    imgs[65] = img_sky(160, 240, 0xd07040, 0xf8d090, 0xfff0d0)              # ch1 front
    imgs[63] = img_strip(160, 70, 0x8a6a4a, 0x5a4030)                       # ch1 back
    imgs[66] = img_sky(160, 240, 0x403060, 0x9080b0, 0xc0b0d8)              # ch2 front
    imgs[67] = img_strip(160, 70, 0x5a5a6a, 0x3a3a4a)
    imgs[68] = img_strip(160, 80, 0x6a6a7a, 0x3a3a4a, 1)
    imgs[69] = img_strip(160, 60, 0x50506a, 0x30304a, 3)
    imgs[70] = img_strip(160, 70, 0x5a5070, 0x3a3a4a)
    imgs[71] = img_sky(160, 240, 0x501818, 0xb05030, 0xd08060)              # ch3/ch5 front
    imgs[72] = img_strip(160, 70, 0x6a4a3a, 0x4a2a1a)
    imgs[73] = img_strip(160, 80, 0x7a5a4a, 0x4a2a1a, 1)
    imgs[74] = img_strip(160, 60, 0x5a3a2a, 0x3a1a0a, 3)
    imgs[75] = img_strip(160, 80, 0x806a30, 0x504010)                       # ch5 back
    imgs[76] = img_strip(160, 70, 0x907a40, 0x504010, 3)
    imgs[77] = img_strip(160, 120, 0x183858, 0x0c2038, 2)                   # ch4 back (lower half)
    imgs[78] = img_sky(160, 120, 0x080818, 0x283868, 0x8890b0)              # ch4 front (upper half)
    imgs[79] = img_sky(160, 120, 0x101028, 0x303878, 0x9098c0)
    imgs[80] = img_sky(160, 120, 0x0c0c20, 0x2c3470, 0xa0a8d0)
    c = Canvas(200, 60, 0)
    c.rect(0, 8, 200, 44, argb(0x183060)); c.outline(0, 8, 200, 44, argb(0xe0c060), 2)
    imgs[81] = c                                                            # title logo
    c = Canvas(16, 8, argb(0x806020)); c.rect(0, 2, 16, 4, argb(0xd0a040)); imgs[82] = c  # border strip
    imgs[83] = P(16, 8, 0x806020)
    c = Canvas(8, 8, 0); c.diamond(0, 0, 8, 8, argb(0xe0c060)); imgs[84] = c
    imgs[85] = building(0x6040a0, 'SKILL')
    imgs[86] = location_bg(0x4a3a6a, 'SKILL LAB')
    c = P(20, 20, 0x404040, '?', 2); imgs[87] = c                            # locked member
    imgs[88] = img_portrait(72, 112, 0x6040a0, 'XIUZI')                    # 修兹
    imgs[89] = img_portrait(72, 112, 0xff8020, 'YANG')                     # 阳
    c = P(20, 20, 0xc02020, '!', 2, 0xffff80); imgs[90] = c                 # task accepted
    for i, p in enumerate(IMAGE_PATHS):
        write_file('/image' + p, png_bytes(imgs[i]))

    # /image/Gplus: splash, sound prompt, intro logo animation and the "more games" screen.
    # These are drawn before the screen is rotated, on the 240x320 portrait display.
    g = {}
    c = Canvas(200, 100, 0); c.rect(0, 10, 200, 80, argb(0x183060)); c.outline(0, 10, 200, 80, argb(0xe0c060), 2)
    g['gameLogo'] = c
    g['soundAsk'] = img_panel(160, 30, 0x203050, 'MUSIC?', 2)
    g['bg'] = img_sky(240, 320, 0x081020, 0x304878, 0x506890)
    cols = [0xe04040, 0x40c040, 0x4060e0, 0xe0c040, 0xc040c0, 0x40c0c0]
    for i in range(6):
        c = Canvas(50, 50, 0); c.ellipse(0, 0, 50, 50, argb(cols[i]))
        g['logo%d' % i] = c
    c = Canvas(50, 50, 0); c.diamond(0, 0, 50, 50, argb(0x40c0c0)); g['logo51'] = c
    c = Canvas(50, 50, 0); c.diamond(0, 0, 50, 50, argb(0xc0c040)); g['logo52'] = c
    c = Canvas(120, 40, 0)
    for i in range(5):
        c.diamond(4 + i * 23, 8, 20, 24, argb(0xfff060))
    g['star'] = c
    g['last'] = title_bg(0x102040, 0x406080)
    for name in ['gameLogo', 'soundAsk', 'bg', 'logo0', 'logo1', 'logo2', 'logo3', 'logo4',
                 'logo5', 'logo51', 'logo52', 'star', 'last']:
        write_file('/image/Gplus/%s.png' % name, png_bytes(g[name]))


# ------------------------------------------------------------------------------------------
# /cmp/<id>.cmp : sprites (SpriteData.readData)
# ------------------------------------------------------------------------------------------
BIT_DEPTH = 4          # 16-colour modules, packed two pixels a byte, MSB first


class Sprite:
    """Modules are index canvases; frames are runs of parts; animations are runs of
    (frame, delay) entries.  Every frame carries the same collision rect in A and B (flags 3)."""

    def __init__(self, sid, palettes):
        self.sid = sid
        self.palettes = palettes
        self.modules = []
        self.parts = []
        self.frames = []          # (first_part, count, rect)
        self.anims = []           # list of [(frame, delay)]

    def module(self, canvas):
        self.modules.append(canvas)
        return len(self.modules) - 1

    def frame(self, parts, rect):
        first = len(self.parts)
        for p in parts:
            m, dx, dy = p[0], p[1], p[2]
            t = p[3] if len(p) > 3 else 0
            self.parts.append((m, dx, dy, t))
        self.frames.append((first, len(parts), rect))
        return len(self.frames) - 1

    def anim(self, entries):
        self.anims.append(list(entries))
        return len(self.anims) - 1

    def pad_frames(self, n):
        """Actor.setState only switches to animation k when frameCount >= k."""
        while len(self.frames) < n:
            f = self.frames[0]
            self.frames.append(f)

    def check(self):
        n = len(self.palettes[0])
        assert 0 < len(self.palettes) < 256 and n <= 16
        for p in self.palettes:
            assert len(p) == n
        assert self.modules and len(self.frames) <= 255
        for m in self.modules:
            assert 1 <= m.w <= 255 and 1 <= m.h <= 255, (self.sid, m.w, m.h)
            # SpriteData.buildPng works in a 12288-byte buffer
            assert 8 + 25 + (12 + 3 * n) + (12 + n) + 12 + 11 + m.h * (m.w + 1) + 12 <= 12288, self.sid
            for row in m.px:
                for v in row:
                    assert 0 <= v < n
        for first, count, rect in self.frames:
            assert 0 < count < 128 and first + count <= len(self.parts)
        for m, dx, dy, t in self.parts:
            assert 0 <= m < len(self.modules) and 0 <= t <= 7
        for a in self.anims:
            assert 1 <= len(a) <= 127
            for f, d in a:
                assert 0 <= f < len(self.frames) and 1 <= d <= 127

    def bytes(self):
        self.check()
        out = bytearray()
        out += struct.pack('>BB', BIT_DEPTH, len(self.palettes))
        for p in self.palettes:
            out += struct.pack('>h', len(p))
            for c in p:
                out += struct.pack('>I', c & 0xffffffff)
        out += struct.pack('>h', len(self.modules))
        for m in self.modules:
            out += struct.pack('>hhhh', 0, 0, m.w, m.h)
        out += struct.pack('>h', len(self.parts))
        for m, dx, dy, t in self.parts:
            out += struct.pack('>bhhb', m, dx, dy, t)
        out += struct.pack('>h', len(self.frames))
        for first, count, rect in self.frames:
            out += struct.pack('>bhb', count, first, 3)
            out += struct.pack('>hhhh', *rect) + struct.pack('>hhhh', *rect)
        entries = [e for a in self.anims for e in a]
        out += struct.pack('>h', len(entries))
        for f, d in entries:
            out += struct.pack('>bb', f, d)
        out += struct.pack('>h', len(self.anims))
        start = 0
        for a in self.anims:
            out += struct.pack('>bh', len(a), start)
            start += len(a)
        blocks = []
        for m in self.modules:
            rb = (m.w * BIT_DEPTH + 7) // 8
            data = bytearray(rb * m.h)
            for y, row in enumerate(m.px):
                for x, v in enumerate(row):
                    bit = x * BIT_DEPTH
                    data[y * rb + bit // 8] |= v << (8 - BIT_DEPTH - bit % 8)
            blocks.append(bytes(data))
        for b in blocks:
            out += struct.pack('>H', len(b))
        for b in blocks:
            out += b
        return bytes(out)


# Actor palette: 0 clear, 1 body, 2 outline, 3 light, 4 white, 5 yellow, 6 orange, 7 red,
# 8 eye/accent, 9 black, 10..15 spare.  Variant palettes recolour entries 1..3 only.
def actor_palette(main, accent=0xffff60):
    return [0x00000000, argb(main), argb(shade(main, 0.45)), argb(shade(main, 1.45)),
            argb(0xffffff), argb(0xfff040), argb(0xff9020), argb(0xe02010), argb(accent),
            argb(0x101010), argb(0x808080), argb(0x404040), argb(0xc0c0c0), argb(0x2040a0),
            argb(0x20a040), argb(0xa02080)]


SHAPES = ('ellipse', 'rect', 'diamond', 'wedge')


def body_canvas(w, h, shape, fill, face):
    """Index canvas of a body: outline (2), fill, light spot (3), eye (8) on the facing side."""
    c = Canvas(w, h, 0)
    if shape == 'rect':
        c.rect(0, 0, w, h, 2)
        c.rect(1, 1, w - 2, h - 2, fill)
    elif shape == 'diamond':
        c.diamond(0, 0, w, h, 2)
        c.diamond(2, 2, w - 4, h - 4, fill)
    elif shape == 'wedge':
        if face < 0:
            c.tri_left(0, 0, w, h, 2)
            c.tri_left(2, 2, w - 3, h - 4, fill)
        else:
            c.tri_right(0, 0, w, h, 2)
            c.tri_right(1, 2, w - 3, h - 4, fill)
    else:
        c.ellipse(0, 0, w, h, 2)
        c.ellipse(1, 1, w - 2, h - 2, fill)
    if fill != 3:
        c.ellipse(w // 4, h // 5, max(2, w // 4), max(2, h // 5), 3)
    ew = max(2, w // 8)
    ex = w // 6 if face < 0 else w - w // 6 - ew
    if shape == 'wedge':
        ex = w // 3 if face < 0 else w - w // 3 - ew
    c.rect(ex, h // 2 - ew // 2 - 1, ew, ew, 8)
    return c


def burst_canvas(w, h, big):
    c = Canvas(w, h, 0)
    if big:
        c.diamond(0, 0, w, h, 5)
        c.diamond(w // 4, h // 4, w - w // 2, h - h // 2, 6)
        c.ellipse(w * 3 // 8, h * 3 // 8, max(1, w // 4), max(1, h // 4), 4)
    else:
        c.ellipse(w // 6, h // 6, w - w // 3, h - h // 3, 6)
        c.ellipse(w // 3, h // 3, max(1, w // 3), max(1, h // 3), 7)
    return c


def actor_frames(s, w, h, shape, face, hit=None):
    """Frames 0 body, 1 body raised 1 px, 2 attack flash, 3 big burst, 4 small burst."""
    body = s.module(body_canvas(w, h, shape, 1, face))
    flash = s.module(body_canvas(w, h, shape, 3, face))
    b1 = s.module(burst_canvas(w, h, True))
    b2 = s.module(burst_canvas(max(4, w * 2 // 3), max(4, h * 2 // 3), False))
    ox, oy = -(w // 2), -(h // 2)
    if hit is None:
        hx, hy = max(2, w // 2 - max(1, w // 6)), max(2, h // 2 - max(1, h // 6))
        hit = (-hx, -hy, hx, hy)
    s.frame([(body, ox, oy)], hit)
    s.frame([(body, ox, oy - 1)], hit)
    s.frame([(flash, ox, oy)], hit)
    s.frame([(b1, ox, oy)], hit)
    s.frame([(b2, -(max(4, w * 2 // 3) // 2), -(max(4, h * 2 // 3) // 2))], hit)


IDLE = [(0, 2), (1, 2), (0, 2), (1, 2)]       # 4 entries: enemy shot interval = p5 * 4 ticks
IDLE2 = [(0, 3), (1, 3)]
ATTACK = [(2, 2), (2, 2)]
DEATH = [(3, 2), (4, 2), (4, 1)]
DEATH_LONG = [(3, 3), (4, 3), (3, 3), (4, 3), (4, 2)]
SPECIAL = [(2, 2), (0, 2)] * 4
CAST = [(2, 2), (0, 2)]


def actor_sprite(sid, w, h, mains, shape='ellipse', face=-1, roles=None, hit=None, accent=0xffff60):
    s = Sprite(sid, [actor_palette(m, accent) for m in mains])
    actor_frames(s, w, h, shape, face, hit)
    for r in roles:
        s.anim(r)
    s.pad_frames(len(s.anims) + 1)
    return s


def bullet_sprite(sid, w, h, main, shape='ellipse', roles=None):
    """Anim 0 is held in place (Enemy2 waits for it to end), 1 flies, 2 is the hit spark."""
    s = Sprite(sid, [actor_palette(main, 0xffffff)])
    c = Canvas(w, h, 0)
    if shape == 'bar':
        c.rect(0, 0, w, h, 2)
        c.rect(1, 1, w - 2, h - 2, 1)
        c.rect(2, h // 2 - max(0, h // 6), w - 4, max(1, h // 3), 4)
    else:
        c.ellipse(0, 0, w, h, 1)
        c.ellipse(w // 4, h // 4, max(1, w // 2), max(1, h // 2), 4)
    m0 = s.module(c)
    c2 = Canvas(w, h, 0)
    if shape == 'bar':
        c2.rect(0, 0, w, h, 3)
        c2.rect(2, h // 2 - max(0, h // 6), w - 4, max(1, h // 3), 4)
    else:
        c2.ellipse(0, 0, w, h, 3)
        c2.ellipse(w // 4, h // 4, max(1, w // 2), max(1, h // 2), 4)
    m1 = s.module(c2)
    sw, sh = max(4, min(w, 10)), max(4, min(h, 10))
    m2 = s.module(burst_canvas(sw, sh, False))
    hit = (-(w // 2), -(h // 2), w - w // 2, h - h // 2)
    s.frame([(m0, -(w // 2), -(h // 2))], hit)
    s.frame([(m1, -(w // 2), -(h // 2))], hit)
    s.frame([(m2, -(sw // 2), -(sh // 2))], hit)
    for r in (roles or [[(0, 1)], [(0, 2), (1, 2)], [(2, 1), (2, 1)]]):
        s.anim(r)
    s.pad_frames(len(s.anims) + 1)
    return s


def beam_sprite(sid, w, h, main):
    """Boss beams 43/44: a thin warning line (anim 0) then the full beam (anim 1), which
    Enemy2 removes once anim 1 has played once."""
    s = Sprite(sid, [actor_palette(main, 0xffffff)])
    thin = Canvas(w, 2, 3)
    full = Canvas(w, h, 1)
    full.rect(0, 0, w, 1, 2); full.rect(0, h - 1, w, 1, 2)
    full.rect(0, h // 2 - 1, w, 2, 4)
    m0, m1 = s.module(thin), s.module(full)
    m2 = s.module(burst_canvas(10, 10, False))
    hit = (-(w // 2), -(h // 2), w // 2, h // 2)
    s.frame([(m0, -(w // 2), -1)], hit)
    s.frame([(m1, -(w // 2), -(h // 2))], hit)
    s.frame([(m2, -5, -5)], hit)
    s.anim([(0, 3), (0, 3)])
    s.anim([(1, 3)] * 4)
    s.anim([(2, 1)])
    s.pad_frames(4)
    return s


# UI palette: 0 clear, 1 white, 2 black, 3 yellow, 4 orange, 5 red, 6 green, 7 blue, 8 cyan,
# 9 purple, 10 grey, 11 navy, 12 brown, 13 gold, 14 light grey, 15 dark grey
UI_PAL = [0x00000000, argb(0xffffff), argb(0x101010), argb(0xffe040), argb(0xff9020),
          argb(0xe02020), argb(0x30c040), argb(0x3060e0), argb(0x40e0f0), argb(0xa040d0),
          argb(0x808080), argb(0x182848), argb(0x805030), argb(0xd0a030), argb(0xc8c8c8),
          argb(0x404040)]


def glyph_text(text, col, scale=1, bg=None, pad=1, border=None, size=None):
    tw, th = text_size(text, scale)
    w, h = size if size else (tw + 2 * pad, th + 2 * pad)
    c = Canvas(w, h, bg if bg is not None else 0)
    if border is not None:
        c.outline(0, 0, w, h, border)
    if text:
        c.text((w - tw) // 2, (h - th) // 2, text, col, scale)
    return c


class GlyphSheet:
    """Animation k shows frame k, frame k shows glyph k (so drawAnim(k,0) and drawFrame(k) agree)."""

    def __init__(self, sid, pal=None):
        self.s = Sprite(sid, [pal or UI_PAL])
        self.glyphs = {}

    def add(self, k, canvas, anchor='center', extra=None):
        self.glyphs[k] = (canvas, anchor, extra)

    def build(self, count, first_anim=None):
        s = self.s
        for k in range(count):
            canvas, anchor, extra = self.glyphs.get(k, (Canvas(4, 4, 10), 'center', None))
            m = s.module(canvas)
            if anchor == 'center':
                dx, dy = -(canvas.w // 2), -(canvas.h // 2)
            elif anchor == 'leftmid':
                dx, dy = 0, -(canvas.h // 2)
            elif anchor == 'bottom':
                dx, dy = -(canvas.w // 2), -canvas.h
            else:
                dx, dy = anchor
            parts = [(m, dx, dy)] + (extra or [])
            s.frame(parts, (dx, dy, dx + canvas.w, dy + canvas.h))
        for k in range(count):
            if k == 0 and first_anim is not None:
                s.anim(first_anim)
            else:
                s.anim([(k, 1)])
        return s


# bestiary pictures, one per Enemy.kindStats row / GameData2.monsters entry (UI_PAL indices)
MONSTER_ICON_COLOURS = [5, 7, 3, 15, 10, 12, 9, 5, 10, 8, 5, 9, 12, 8, 4, 6, 14, 5, 2, 6,
                        12, 12, 13, 5, 5, 9, 4, 13, 3]


def make_sprites():
    S = {}
    # --- title menu (68): anim 0 = frames 0..15, anim 16 / 18 drawn as actors on the title
    g = GlyphSheet(68)
    g.add(0, glyph_text('', 1, size=(100, 22), bg=11, border=8))
    g.add(1, glyph_text('', 1, size=(100, 22), bg=13, border=3))
    labels = ['NEW GAME', 'CONTINUE', 'SETTINGS', 'HELP', 'ABOUT', 'EXIT', 'MORE GAMES']
    for i, t in enumerate(labels):
        g.add(2 + i, glyph_text(t, 1, 2))
        g.add(9 + i, glyph_text(t, 2, 2))
    e = Canvas(30, 36, 0); e.tri_up(0, 0, 30, 18, 7); e.ellipse(7, 14, 16, 20, 3); e.rect(13, 20, 4, 10, 13)
    g.add(16, e)
    g.add(17, glyph_text('', 1, size=(4, 4)))
    e = Canvas(30, 36, 0); e.tri_up(0, 0, 30, 18, 9); e.ellipse(7, 14, 16, 20, 8); e.rect(13, 20, 4, 10, 7)
    g.add(18, e)
    S[68] = g.build(19, first_anim=[(k, 1) for k in range(16)])
    # --- title cursor (69)
    g = GlyphSheet(69)
    c = Canvas(10, 12, 0); c.tri_right(0, 0, 10, 12, 3); g.add(0, c, anchor=(-62, -6))
    c = Canvas(24, 16, 0); c.tri_right(0, 0, 24, 16, 8); c.rect(2, 6, 8, 4, 1); g.add(1, c)
    S[69] = g.build(2)
    # --- loading spinners (74, 75, 78, 76 follow menuOrder / Player2.mcId)
    for sid, col in ((74, 7), (75, 9), (78, 4), (76, 8)):
        s = Sprite(sid, [UI_PAL])
        corner = [(0, 0), (10, 0), (10, 10), (0, 10)]
        for k in range(4):
            c = Canvas(16, 16, 0)
            c.outline(0, 0, 16, 16, 10)
            c.rect(corner[k][0], corner[k][1], 6, 6, col)
            m = s.module(c)
            s.frame([(m, -8, -8)], (-8, -8, 8, 8))
        s.anim([(k, 1) for k in range(4)])
        S[sid] = s
    # --- HUD bottom panel (71), drawn at (screenWidth/2, screenHeight)
    hud = list(UI_PAL); hud[11] = argb(0x182848, 0xb0)
    s = Sprite(71, [hud])
    c = Canvas(160, 44, 11); c.rect(0, 0, 160, 2, 13)
    m = s.module(c)
    s.frame([(m, -160, -44), (m, 0, -44)], (-160, -44, 160, 0))
    s.anim([(0, 4)])
    S[71] = s
    # --- item / skill icons (50): anim 0 = frames 0..31, anim k = frame k
    g = GlyphSheet(50)
    cyc = [7, 5, 6, 3, 9, 8, 4, 13, 12, 10]
    for k in range(32):
        c = Canvas(20, 20, 0)
        c.rect(1, 1, 18, 18, cyc[k % len(cyc)])
        c.outline(0, 0, 20, 20, 2)
        c.text_center(str(k), 1 if cyc[k % len(cyc)] not in (3, 8, 14) else 2, 1)
        g.add(k, c)
    S[50] = g.build(32, first_anim=[(k, 1) for k in range(32)])
    # --- digits and small glyphs (59)
    g = GlyphSheet(59)
    for k in range(7):
        g.add(k, glyph_text('-', 14, 1))
    g.add(7, glyph_text('X', 1, 1))
    g.add(8, glyph_text('-', 1, 1))
    g.add(9, glyph_text('/', 1, 1, pad=0), anchor='leftmid')
    g.add(10, glyph_text('%', 1, 1))
    c = Canvas(10, 10, 0); c.diamond(0, 0, 10, 10, 8); c.diamond(3, 3, 4, 4, 1); g.add(11, c)    # stone
    c = Canvas(10, 10, 0); c.ellipse(0, 0, 10, 10, 13); c.ellipse(2, 2, 6, 6, 3); g.add(12, c)   # gold
    for d in range(10):
        g.add(13 + d, glyph_text(str(d), 1, 1, pad=0), anchor='leftmid')
        g.add(23 + d, glyph_text(str(d), 3, 1, pad=0), anchor='leftmid')
        g.add(39 + d, glyph_text(str(d), 1, 2, pad=0))
    g.add(33, glyph_text('--', 14, 1, bg=15))
    for k, (t, col) in enumerate([('SS', 5), ('S', 4), ('A', 3), ('B', 6), ('C', 8)]):
        g.add(34 + k, glyph_text(t, 2, 1, bg=col, size=(14, 9)))
    g.add(49, glyph_text('OK', 1, 1, bg=6, size=(30, 12)))
    g.add(50, glyph_text('NO', 1, 1, bg=5, size=(30, 12)))
    g.add(51, glyph_text('', 1, size=(4, 4)))
    S[59] = g.build(52)
    # --- base UI glyphs (72)
    g = GlyphSheet(72)
    g.add(0, glyph_text('?', 1, 3, bg=15, size=(36, 36), border=10))
    c = Canvas(44, 44, 0); c.outline(0, 0, 44, 44, 3, 2); g.add(1, c)
    c = Canvas(12, 10, 0); c.tri_right(2, 0, 8, 10, 3); g.add(2, c)   # marker before any balance
    c = Canvas(24, 24, 0); c.outline(0, 0, 24, 24, 3, 2); g.add(3, c)
    c = Canvas(22, 22, 0); c.outline(0, 0, 22, 22, 10); g.add(4, c)
    c = Canvas(22, 22, 15); c.outline(0, 0, 22, 22, 10); c.text_center('X', 10, 2); g.add(5, c)
    for i, t in enumerate(['JELANTE', 'KALAQIU', 'YANG', 'XIUZI']):
        g.add(6 + i, glyph_text(t, 3, 1))
    c = Canvas(12, 8, 0); c.tri_up(0, 0, 12, 8, 3); g.add(10, c)
    c = Canvas(12, 8, 0); c.tri_down(0, 0, 12, 8, 3); g.add(11, c)
    c = Canvas(8, 8, 0); c.diamond(0, 0, 8, 8, 3); c.rect(4, 0, 4, 8, 0); g.add(12, c)   # half star
    c = Canvas(8, 8, 0); c.diamond(0, 0, 8, 8, 3); g.add(13, c)                          # star
    for row in range(29):
        c = Canvas(36, 36, 0)
        c.ellipse(0, 0, 36, 36, 2)
        c.ellipse(2, 2, 32, 32, MONSTER_ICON_COLOURS[row])
        c.text_center(str(row), 1 if row != 28 else 2, 2)
        g.add(14 + row, c)
    g.add(43, glyph_text('', 1, size=(4, 4)))
    S[72] = g.build(44)
    # --- stage result glyphs (73)
    g = GlyphSheet(73)
    g.add(0, glyph_text('MISSION CLEAR', 3, 2))
    for k, (t, col) in enumerate([('SS', 5), ('S', 4), ('A', 3), ('B', 6), ('C', 8)]):
        g.add(1 + k, glyph_text(t, 2, 3, bg=col, size=(34, 22), border=1))
    g.add(6, glyph_text('', 1, size=(8, 12), bg=13))
    g.add(7, glyph_text('', 1, size=(14, 12), bg=12))
    g.add(8, glyph_text('', 1, size=(4, 4)))
    g.add(9, glyph_text('', 1, size=(8, 12), bg=13))
    g.add(10, glyph_text('KILL', 3, 1), anchor='leftmid')
    g.add(11, glyph_text('HP', 3, 1), anchor='leftmid')
    g.add(12, glyph_text('HIT', 3, 1), anchor='leftmid')
    g.add(13, glyph_text('MISSION FAILED', 5, 2))
    S[73] = g.build(14)
    # --- character select / start menu (89)
    g = GlyphSheet(89)
    tile = Canvas(80, 60, 11); tile.outline(0, 0, 80, 60, 15)
    g.add(0, tile, anchor=(-160, -120))
    c = Canvas(76, 116, 0); c.outline(0, 0, 76, 116, 3, 2); g.add(1, c)
    c = Canvas(76, 116, 0); c.outline(0, 0, 76, 116, 10); g.add(2, c)
    c = Canvas(72, 112, 0); c.outline(0, 0, 72, 112, 5, 2); c.text_center('LOCKED', 5, 1); g.add(3, c)
    for i, t in enumerate(['JELANTE', 'KALAQIU', 'YANG', 'XIUZI']):
        g.add(4 + 2 * i, glyph_text(t, 1, 1))
        g.add(5 + 2 * i, glyph_text(t, 3, 1))
    g.add(12, glyph_text('', 1, size=(4, 4)))
    g.add(13, glyph_text('', 1, size=(4, 4)))
    for i, t in enumerate(['START', 'EQUIP', 'CANCEL']):
        g.add(14 + i, glyph_text(t, 1, 2))
    s = g.build(17)
    # frame 0 tiles its module over the whole 320x240 screen
    first, count, rect = s.frames[0]
    m0 = s.parts[first][0]
    new_first = len(s.parts)
    for ty in range(4):
        for tx in range(4):
            s.parts.append((m0, -160 + tx * 80, -120 + ty * 60, 0))
    s.frames[0] = (new_first, 16, (-160, -120, 160, 120))
    S[89] = s
    # --- boss health-bar frame (77), drawn at (60, 6): anim 0 normal, anim 1 armour broken
    s = Sprite(77, [UI_PAL])
    for col in (13, 5):
        c = Canvas(232, 24, 0)
        c.outline(0, 0, 232, 24, col)
        c.outline(1, 1, 230, 22, 2)
        m = s.module(c)
        lab = s.module(glyph_text('BOSS', col, 1, bg=2))
        s.frame([(m, -4, -4), (lab, -40, 0)], (-4, -4, 228, 20))
    s.anim([(0, 4)])
    s.anim([(1, 2), (0, 2)])
    S[77] = s
    # --- explosion effect (87)
    s = Sprite(87, [actor_palette(0xff9020)])
    for d in (10, 18, 26, 18):
        m = s.module(burst_canvas(d, d, True))
        s.frame([(m, -(d // 2), -(d // 2))], (-(d // 2), -(d // 2), d // 2, d // 2))
    s.anim([(0, 1), (1, 1), (2, 1), (3, 1)])
    S[87] = s

    # --- players (k_MC_IDS 31, 63, 90, 80); 24 animations (Player2.computeIndex adds activeFlags)
    pl_hit = (-6, -5, 6, 5)
    players = {
        31: (0x3060ff, ['i', 'i', 'i', 'i', 'c', 'c', 'c', 'c', 'c', 'c', 'c', 'c', 's', 'd']),
        63: (0xd040c0, ['i', 'i', 'i', 'i', 'c', 'c', 's', 'd']),
        90: (0xff8020, ['i', 'i', 'a', 'a', 'c', 'c', 'i', 'i', 's', 'd']),
        80: (0x8050d0, ['i', 'i', 'i', 'i', 'i', 'i', 'c', 'c', 'c', 'c', 's', 'd']),
    }
    role = {'i': IDLE2, 'c': CAST, 's': SPECIAL, 'd': DEATH_LONG, 'a': ATTACK}
    for sid, (col, roles) in players.items():
        roles = roles + ['i'] * (24 - len(roles))
        S[sid] = actor_sprite(sid, 30, 20, [col], 'wedge', +1, [role[r] for r in roles], pl_hit, 0xffffff)
    # follower of the summon skill (34)
    S[34] = actor_sprite(34, 22, 22, [0x60e080], 'diamond', +1,
                         [IDLE2, ATTACK, [(3, 2), (4, 2)], IDLE2, IDLE2, IDLE2])
    # --- player shots
    shots = {32: (14, 6, 0x40ffff), 36: (12, 4, 0x60ffff), 38: (10, 4, 0x80f0ff), 39: (10, 4, 0x80f0ff),
             53: (16, 8, 0x20d0ff), 45: (12, 5, 0xff80e0), 46: (10, 5, 0xff90e0), 48: (10, 5, 0xff90e0),
             64: (14, 6, 0xff60d0), 65: (12, 12, 0xff40c0), 98: (16, 6, 0xff70f0), 95: (12, 5, 0xffd040),
             91: (10, 5, 0xffe060), 93: (10, 5, 0xffe060), 83: (16, 8, 0xffc020), 85: (12, 5, 0xc080ff),
             81: (10, 5, 0xd0a0ff), 82: (14, 8, 0xb060ff)}
    for sid, (w, h, col) in shots.items():
        S[sid] = bullet_sprite(sid, w, h, col, 'bar' if w > h else 'ellipse')
    # --- enemy shots (ViewConfig.radius values used by Enemy's pattern tables)
    eshots = {16: (6, 6, 0xff3030), 17: (6, 6, 0xff9020), 18: (7, 7, 0xff30c0), 19: (7, 7, 0xffe020),
              20: (8, 8, 0xff2020), 21: (7, 7, 0xff80a0), 22: (8, 8, 0xff5020), 23: (8, 8, 0xb040ff),
              24: (9, 9, 0xff6030), 25: (9, 9, 0xff30ff), 6: (8, 8, 0xffffff), 55: (12, 12, 0xff4080)}
    for sid, (w, h, col) in eshots.items():
        S[sid] = bullet_sprite(sid, w, h, col)
    S[43] = beam_sprite(43, 120, 10, 0xff4040)
    S[44] = beam_sprite(44, 120, 14, 0xc040ff)
    # spawned minion of the spawner boss (70, Enemy move type 17)
    S[70] = actor_sprite(70, 16, 14, [0xa04020], 'ellipse', -1, [IDLE, ATTACK, DEATH])

    # --- enemies: (w, h, shape, palettes' body colours); p3 of a spawn picks the palette
    G0 = [IDLE, DEATH]                    # ids 0, 26, 27: death is anim 1
    GB = [IDLE, ATTACK, DEATH]            # attack anim 1, death anim 2
    enemies = {
        28: (32, 24, 'wedge', [0xd03020, 0x3060d0, 0xe0c030], GB),   # 赤龙 / 蓝龙 / 金龙
        26: (20, 16, 'wedge', [0x404048, 0x606068, 0x505058], G0),   # 乌鸦
        27: (22, 16, 'wedge', [0x8090a0, 0x90a0b0, 0x7080a0], G0),   # 金属鸦
        29: (40, 30, 'ellipse', [0x906030, 0xa07040, 0x805020], GB),  # 翼角兽
        30: (26, 26, 'ellipse', [0x8030a0, 0xa01030, 0x6020a0], GB),  # 眼魔 / 邪眼
        62: (40, 40, 'rect', [0x808070, 0x40a0a0, 0x707060], GB),     # 巨石守卫 / 魔能巨像
        60: (26, 28, 'diamond', [0xc03020, 0x602080, 0xa02020], GB),  # 鬼枪兵 / 魔枪兵
        58: (34, 30, 'rect', [0x805020, 0x208080, 0x704010], GB),     # 牛头怪 / 青牛精
        0: (28, 18, 'rect', [0xb08040, 0x307040, 0x906030], G0),      # 机械犬 / 魔化犬
        51: (34, 34, 'rect', [0xa0a0b0, 0x9090a0, 0xb0b0c0], GB),     # 重装骑士
        52: (38, 38, 'diamond', [0x802020, 0x902828, 0x701818], GB),  # 末日领主
        5: (32, 38, 'wedge', [0x302040, 0x402850, 0x281838], GB),     # 死神
        2: (24, 24, 'ellipse', [0x708030, 0x809040, 0x607020], GB),   # 兽人
        61: (30, 26, 'ellipse', [0x806040, 0x907050, 0x705030], GB),  # 空贼干部
        1: (56, 30, 'rect', [0x604020, 0xc0a040, 0x503010], GB),      # 空贼飞艇 / 空贼壁垒
    }
    for sid, (w, h, shape, cols, roles) in enemies.items():
        S[sid] = actor_sprite(sid, w, h, cols, shape, -1, roles)

    # --- bosses: 8 animations each; palette 1 exists for the --weak-bosses switch
    def boss(sid, w, h, shape, col, roles):
        cols = [col, shade(col, 1.3)]
        return actor_sprite(sid, w, h, cols, shape, -1, roles, accent=0xff2020)
    I, A, D = IDLE, ATTACK, DEATH_LONG
    S[7] = boss(7, 72, 56, 'ellipse', 0x801010, [I, A, D, [(2, 3), (1, 3)] * 2, I, I, I, I])       # 地狱犬
    S[8] = boss(8, 48, 64, 'diamond', 0xc00030, [I, A, I, A, A, I, A, D])                        # 修岩
    S[9] = boss(9, 56, 56, 'ellipse', 0x7020c0, [I, A, D, I, I, I, I, I])                        # 原罪降临
    S[10] = boss(10, 48, 48, 'ellipse', 0x3030a0, [I, A, D, I, I, I, I, I])                      # its twin
    S[12] = boss(12, 56, 112, 'rect', 0xe0d080, [I, [(2, 3), (0, 3)], A, D, I, I, I, I])        # 光之壁垒
    S[11] = boss(11, 28, 28, 'diamond', 0x60c0e0, [I, [(2, 3), (0, 3)], A, D, I, I, I, I])      # its turrets
    S[13] = boss(13, 64, 64, 'ellipse', 0xff6010, [I, A, A, D, I, I, I, I])                      # 深渊之影
    S[15] = boss(15, 64, 72, 'diamond', 0xd0a000, [I, A, A, I, I, D, I, I])                      # 皇帝

    # --- cut-scene actors (ids no other code uses): anim 0 idle, 1 talk flash, 2 hurt
    CS = [IDLE2, [(2, 3), (0, 3)], [(3, 2), (0, 2)]]
    for sid, col, face, shape in ((3, 0x3060ff, 1, 'wedge'),      # 杰兰特
                                  (14, 0xd040c0, 1, 'wedge'),     # 卡拉秋
                                  (33, 0xff8020, 1, 'wedge'),     # 阳
                                  (35, 0x8050d0, 1, 'wedge'),     # 修兹
                                  (40, 0x80b0ff, 1, 'wedge'),     # 雷恩 (prologue)
                                  (41, 0xd0a000, 1, 'wedge'),     # 维克 (prologue; later the emperor)
                                  (4, 0x806040, -1, 'ellipse'),   # 空贼头目
                                  (37, 0xc00030, -1, 'diamond'),  # 帝国 / 百鬼众
                                  (42, 0xff6010, -1, 'ellipse'),  # 深渊之影
                                  (47, 0xd0a000, -1, 'diamond')): # 皇帝
        S[sid] = actor_sprite(sid, 30, 24, [col], shape, face, CS)
    for sid, s in sorted(S.items()):
        write_file('/cmp/%d.cmp' % sid, s.bytes())
    return S


# ------------------------------------------------------------------------------------------
# /text/*.string : string sheets (GameUtil.loadStringSheet)
#   s32 count, s32 end[count] (cumulative end offsets), then the UTF-8 bytes back to back.
# Dialog lines follow GameCanvas.parseDialogLine: [<L|R,ImageName>]Speaker：text
#   <L,..> draws the portrait on the left, <R,..> on the right; ImageName is an ImagePaths file.
# ------------------------------------------------------------------------------------------
def string_sheet(strings):
    blobs = [s.encode('utf-8') for s in strings]
    out = bytearray(struct.pack('>i', len(blobs)))
    end = 0
    for b in blobs:
        end += len(b)
        out += struct.pack('>i', end)
    for b in blobs:
        out += b
    return bytes(out)


BROTO = '<L,Association1NPC>布洛托：'     # guild master
TILU = '<L,Association2NPC>蒂露：'         # guild receptionist
JEL = '<R,geleitetx>杰兰特：'
KAL = '<R,SaleenTX>卡拉秋：'
YANG = '<R,yangtx>阳：'
XIU = '<R,xiuziTX>修兹：'

GENERAL = [
    '是否打开音乐？',                                                       # 0 state-2 prompt
    '请将手机横过来握持。\n按左软键：手机向右转\n按右软键：手机向左转',       # 1 orientation prompt
    '是',                                                                   # 2 left soft key
    '否',                                                                   # 3 right soft key
    '右转',                                                                 # 4 orientation, left soft
    '左转',                                                                 # 5 orientation, right soft
    '确定',                                                                 # 6 (unused)
    '返回',                                                                 # 7 (unused)
    '二十年前，魔界之门在大陆北方开启，无数魔物涌入人间。四位英雄挺身而出，与魔物展开了殊死的战斗。',  # 8 story page 1
    '魔界之门最终被封印，英雄们却从此各奔东西。二十年后，帝国日益强大，空贼横行天空，一名年轻的佣兵踏上了旅程……',  # 9 story page 2
]

MENU = ['新游戏', '继续游戏', '更多游戏', '设置', '帮助', '退出', '关于']

BASE = {
    0: TILU + '这是城镇地图，用方向键移动，按5键进入建筑。',
    1: TILU + '任务已经接受了，请到“开始任务”出发。',
    2: TILU + '居所已经为你们准备好了，去看看吧。',
    3: TILU + '先回居所看看吧。',
    4: JEL + '这里就是我们的居所，能整理仓库、查看图鉴和成就。',
    5: JEL + '仓库能存放物品，按3键或9键切换角色。',
    6: JEL + '图鉴会记录打倒的怪物，收集卡片还有守护效果。',
    7: JEL + '完成各种挑战能获得成就点，还能换成恒石。',
    8: '<L,inn1NPC>酒馆老板：欢迎光临梅林酒馆！这里的消息最灵通。',
    9: BROTO + '第三工房开张了，去那里买道具、强化武器吧。',
    10: BROTO + '先去第三工房看看吧。',
    11: '<L,rebuild1NPC>商人：欢迎来到第三工房，道具装备、武器强化应有尽有。',
    12: BROTO + '战技开发所也开放了，去学习新的战技吧。',
    13: BROTO + '先去战技开发所看看吧。',
    14: '<L,rebuild2NPC>教官：战技要花金币学习，但对佣兵来说终身受益。',
    15: BROTO + '暗之道场开门了，那里可以挑战强敌。',
    16: BROTO + '先去暗之道场看看吧。',
    17: '<L,DojoNPC>训练师：这里是暗之道场，每次挑战要付2000金币。',
    # 18-22: after the tutorial, before the first mission
    18: BROTO + '你就是新来的佣兵杰兰特吧？欢迎来到佣兵公会。',
    19: JEL + '是的！我想成为像父亲那样的英雄。',
    20: BROTO + '英雄可不好当，先从初级任务做起吧。',
    21: TILU + '我是接待员蒂露。第一个任务是驱赶城外的乌鸦。',
    22: TILU + '接受任务后，到地图上的“开始任务”出发。',
    # 23-26: after mission 0
    23: BROTO + '干得漂亮，第一个任务顺利完成！',
    24: TILU + '报酬已经发放，金币可以在城里使用。',
    25: JEL + '城外还看到了空贼团的飞艇……',
    26: BROTO + '空贼最近很猖狂，之后的任务要多加小心。',
    # 27-35: briefing of mission 4 (卡拉秋)
    27: TILU + '有位客人指名要雇佣兵，护送她去龙之谷。',
    28: KAL + '我叫卡拉秋，是一名魔导技师。',
    29: JEL + '魔导技师去龙之谷做什么？',
    30: KAL + '谷里有恒石矿脉，空贼团正在偷偷开采。',
    31: KAL + '我要查清楚他们要那么多恒石干什么。',
    32: BROTO + '龙之谷里飞龙很多，路上小心。',
    33: JEL + '放心吧，我会保护好你的。',
    34: KAL + '哼，说不定是我保护你呢。',
    35: TILU + '任务已登记，祝你们一路顺风！',
    # 36-43: briefing of mission 6 (阳)
    36: TILU + '有个叫阳的武斗家在公会门口等你们。',
    37: YANG + '听说你们打退了空贼？和我比试一下吧！',
    38: JEL + '比试？我们可是在执行任务。',
    39: YANG + '那就比谁打倒的魔物多！',
    40: KAL + '……又来了一个麻烦的家伙。',
    41: BROTO + '多个帮手总是好的。',
    42: YANG + '那就这么说定了！',
    43: TILU + '任务已登记。',
    # 44-51: briefing of mission 9 (地狱犬)
    44: BROTO + '紧急任务！空贼团在龙之谷深处集结。',
    45: KAL + '他们用恒石唤醒了一头地狱犬！',
    46: YANG + '三个脑袋的狗？听起来很有意思。',
    47: JEL + '别大意，它要是冲进城镇就糟了。',
    48: BROTO + '这是场硬仗，公会全力支持你们。',
    49: TILU + '完成这个任务，佣兵团就能升级了。',
    50: JEL + '大家，出发！',
    51: TILU + '一定要平安回来。',
    # 52-66: never shown; guild tips
    52: TILU + '任务越难，奖励越丰富。',
    53: BROTO + '别忘了去第三工房强化武器。',
    54: TILU + '战技在关卡中按1、3、7、9键使用。',
    55: BROTO + '必杀每关的次数有限，关键时刻再用。',
    56: TILU + '打倒的怪物有机会掉落材料。',
    57: BROTO + '材料可以用来强化武器和扩充仓库。',
    58: TILU + '怪物卡片能带来守护效果。',
    59: BROTO + '佣兵经验够了，公会等级就会提升。',
    60: TILU + '高级任务需要更多的佣兵经验。',
    61: BROTO + '道场的代币可以换取稀有奖品。',
    62: TILU + '评价越高，能拿到的成就越多。',
    63: BROTO + '受伤越少，任务评价越高。',
    64: TILU + '酒馆的神秘商人偶尔会卖好东西。',
    65: BROTO + '成就点可以换成恒石。',
    66: TILU + '累了就回居所休息一下吧。',
    # 67-70: accepting a junior mission
    67: TILU + '任务已接受，路上小心。',
    68: BROTO + '好好干，报酬不会少的。',
    69: TILU + '出发前记得整理好装备哦。',
    70: BROTO + '又是魔物作乱，就交给你们了。',
    71: BROTO + '你们已经能接中级任务了，报酬高，危险也大。',
    # 72-80: briefing of mission 13 (原罪降临, 修兹)
    72: BROTO + '北方废墟出现了一对奇怪的魔物。',
    73: XIU + '那是原罪降临，古代被封印的魔物。',
    74: JEL + '你是谁？',
    75: XIU + '我叫修兹，暗影之舞的最后一人。',
    76: XIU + '帝国在解开古代的封印，我必须阻止他们。',
    77: KAL + '帝国？难道空贼团也是帝国指使的？',
    78: XIU + '空贼不过是棋子，真正的黑手是皇帝。',
    79: YANG + '管他是谁，打倒就是了！',
    80: BROTO + '修兹，这次就和他们一起行动吧。',
    # 81-100: after mission 13
    81: XIU + '原罪降临被打倒了……谢谢你们。',
    82: JEL + '你说的暗影之舞是什么？',
    83: XIU + '一个反抗帝国的组织，团长是我的哥哥。',
    84: XIU + '三年前，哥哥去刺杀皇帝，从此再也没回来。',
    85: KAL + '皇帝……就是传说中的四英雄之一？',
    86: XIU + '没错。二十年前封印魔界之门的英雄，维克。',
    87: JEL + '维克……父亲提起过这个名字。',
    88: JEL + '他说维克在封印之后就失踪了。',
    89: XIU + '他没有失踪，他得到了魔界的力量。',
    90: XIU + '帝国用恒石解开封印，就是为了他。',
    91: YANG + '所以空贼挖恒石，也是在替帝国干活？',
    92: XIU + '对。而百鬼众，是皇帝的亲卫军团。',
    93: BROTO + '百鬼众……边境最近的骚乱也是他们。',
    94: XIU + '请让我加入你们，我要找到哥哥。',
    95: JEL + '当然！多一个伙伴就多一分力量。',
    96: KAL + '欢迎你，修兹。',
    97: YANG + '以后比试又多了一个对手！',
    98: TILU + '修兹已经登记为佣兵团的成员了。',
    99: BROTO + '接下来的任务会更加凶险。',
    100: JEL + '不管多凶险，我们都不会退缩。',
    # 101-114: briefing of mission 16 (修岩)
    101: BROTO + '不好了！百鬼众正朝城镇杀过来！',
    102: TILU + '带头的是百鬼众的头目，修岩。',
    103: XIU + '修岩是帝国军团长，刀法无人能敌。',
    104: YANG + '终于有个像样的对手了！',
    105: KAL + '城里的居民还没有撤离……',
    106: JEL + '那就在城外拦住他们！',
    107: BROTO + '公会的佣兵都去守城门了。',
    108: BROTO + '天空就交给你们了。',
    109: XIU + '修岩为了追求剑道，早已走上修罗之路。',
    110: XIU + '和他交手，千万不能犹豫。',
    111: JEL + '明白。为了城镇，一定要赢！',
    112: TILU + '大家……一定要回来。',
    113: YANG + '放心吧，我们可是最强的佣兵团！',
    114: BROTO + '出发吧！',
    # 115-126: after mission 16
    115: BROTO + '城镇守住了！你们是城镇的英雄！',
    116: TILU + '居民们都在称赞你们呢。',
    117: JEL + '修岩临走前说，皇帝已经等不及了……',
    118: XIU + '帝国要彻底解开魔界之门的封印。',
    119: KAL + '要是封印被解开，整个大陆都会变成地狱。',
    120: YANG + '那就直接打进帝都！',
    121: BROTO + '公会决定，派你们去帝都。',
    122: BROTO + '从现在起，你们可以接高级任务了。',
    123: XIU + '哥哥……也许就在帝都。',
    124: JEL + '我们一起去找他。',
    125: TILU + '高级任务已经开放，准备好再出发。',
    126: JEL + '目标，帝都！',
    # 127-129: accepting an intermediate or senior mission
    127: TILU + '任务已接受，这次的敌人不好对付。',
    128: BROTO + '你们是公会的王牌，加油。',
    129: TILU + '量力而行，别逞强哦。',
    # 130-133: briefing of mission 17
    130: BROTO + '通往帝都的路上布满了帝国的防线。',
    131: KAL + '巨石守卫……是用恒石驱动的古代兵器。',
    132: JEL + '突破防线，直奔帝都！',
    133: TILU + '任务已登记，一路小心。',
    # 134-138: after mission 17
    134: JEL + '防线突破了，帝都就在眼前。',
    135: XIU + '帝都上空有一道火焰缠身的影子……',
    136: XIU + '那股气息……是哥哥？',
    137: KAL + '修兹，先别冲动。',
    138: BROTO + '帝都的任务已经陆续下来了。',
    # 139-154: briefing of mission 20 (the last three battles)
    139: BROTO + '这是最后的任务了，直捣帝国皇宫。',
    140: TILU + '皇宫前有深渊之影守着。',
    141: XIU + '深渊之影……就是我的哥哥。',
    142: XIU + '他刺杀失败，被皇帝诅咒成了怪物。',
    143: YANG + '那我们就把他打醒！',
    144: KAL + '深渊之影后面，还有古代兵器光之壁垒。',
    145: KAL + '它的核心是巨大的恒石，要先打掉两座炮台。',
    146: JEL + '最后就是皇帝维克。',
    147: JEL + '父亲的战友……为什么会变成这样？',
    148: XIU + '力量会吞噬人心。',
    149: BROTO + '这一战要连续作战，中途不能回来补给。',
    150: BROTO + '准备好了再出发。',
    151: YANG + '早就准备好了！',
    152: KAL + '装备都检查过了，没问题。',
    153: JEL + '大家，这是最后一战了！',
    154: TILU + '……我等你们回来。',
}

# Cut-scene sheets (ActionCommand sheet ids 2..12). Ids are listed with the cut-scene that shows them.
TASK_SHEETS = {
    2: ['旁白：二十年前，魔界之门开启，魔物涌入大陆。',            # intro, cnm0
        '雷恩：维克，魔物越来越多了！',
        '<R>维克：只要封住魔界之门，一切就结束了。',
        '雷恩：好！先清理掉这些魔物，跟紧我！',
        '<R>维克：门就在前面……这股力量……',                       # intro, cnm1
        '雷恩：维克？你要做什么？快回来！',
        '旁白：魔界之门被封印了，英雄维克却从此下落不明。'],
    3: [KAL + '前面就是龙之谷了。',                                  # task1-5 (mission 4)
        JEL + '飞龙来了，跟紧我！',
        KAL + '我可不是来当累赘的，看我的魔导炮！',
        KAL + '果然，空贼在谷底开采恒石。',
        JEL + '这么多恒石，他们想干什么？',
        KAL + '我决定了，加入你们的佣兵团！'],
    4: [YANG + '比赛开始！看谁打倒的魔物多！',                       # task1-7 (mission 6)
        JEL + '这可不是游戏啊……',
        KAL + '别说了，魔物来了！',
        YANG + '呼……算你赢了，杰兰特。',
        YANG + '从今天起，我也是佣兵团的一员了！',
        JEL + '欢迎你，阳！'],
    5: ['<R>空贼干部：又是你们这些碍事的佣兵！',                     # task1-9 (mission 8)
        JEL + '空贼团，你们开采恒石有什么目的？',
        '<R>空贼干部：想知道？先打赢我们再说！',
        '<R>空贼干部：可恶……老大一定会替我们报仇的！',
        KAL + '老大？空贼团背后还有人。'],
    6: [JEL + '龙之谷深处……到处都是恒石的光芒。',                   # task1-10 (mission 9)
        YANG + '小心，空贼的飞艇来了！',
        KAL + '先突破他们的防线！',
        '<R>空贼头目：哈哈哈，恒石的力量已经唤醒它了！',
        '<R>空贼头目：出来吧，地狱犬！把他们撕碎！',
        JEL + '大家小心，要来了！'],
    7: [XIU + '废墟里到处是百鬼众的士兵。',                          # task2-4 (mission 13)
        JEL + '帝国的军队怎么会在这里？',
        XIU + '他们在守护封印……或者说，在解开它。',
        XIU + '封印碎了，原罪降临出现了！',
        KAL + '两个身体……得同时对付它们。',
        JEL + '上吧！'],
    8: [JEL + '百鬼众的先锋来了，一个都不能放进城！',                # task2-7 (mission 16)
        YANG + '交给我吧！',
        XIU + '修岩应该就在后面。',
        '<R>修岩：就是你们坏了帝国的好事？',
        '<R>修岩：让我看看你们能不能接住我的刀！',
        JEL + '为了城镇，我们绝不后退！'],
    9: [JEL + '前面就是帝国的第一道防线。',                          # task3-1 (mission 17)
        KAL + '巨石守卫要来了，注意它们的炮火。',
        YANG + '冲过去就对了！',
        JEL + '防线突破了！',
        XIU + '……帝都的方向，有哥哥的气息。'],
    10: [JEL + '这里就是帝都上空了。',                              # task3-4 (mission 20)
         XIU + '大家小心，皇宫的守卫非常多。',
         YANG + '来多少打多少！',
         XIU + '哥哥！是我，修兹啊！',
         '<R>深渊之影：……修兹……快……杀了我……',
         JEL + '修兹，我们一起让他解脱吧。'],
    11: [KAL + '这就是光之壁垒，古代的终极防御兵器。',              # task3-5 (mission 21)
         KAL + '先打掉轨道上的两座炮台！',
         YANG + '明白！',
         JEL + '突破它，皇帝就在后面！'],
    12: ['<R>皇帝：雷恩的儿子吗……你和他一样天真。',                # task3-6 (mission 22)
         JEL + '维克！你为什么要背叛大家？',
         '<R>皇帝：背叛？我只是选择了力量。',
         JEL + '那我就用我们的力量打败你！',
         '<R>皇帝：原来……这就是……伙伴的力量……',
         XIU + '结束了……魔界之门不会再打开了。',
         JEL + '回家吧，大家。'],
}

SHEET_NAMES = ['GENERAL.string', 'MENU.string', '2_INTRO.string', 'TASK_1_5.string',
               'TASK_1_7.string', 'TASK_1_9.string', 'TASK_1_10.string', 'TASK_2_4.string',
               'TASK_2_7.string', 'TASK_3_1.string', 'TASK_3_4.string', 'TASK_3_5.string',
               'TASK_3_6.string', 'BASE.string']

PORTRAIT_IMAGES = {'geleitetx': 27, 'SaleenTX': 54, 'yangtx': 89, 'xiuziTX': 88}


def make_strings():
    assert len(GENERAL) == 10
    assert sorted(BASE) == list(range(155))
    sheets = {0: GENERAL, 1: MENU, 13: [BASE[i] for i in range(155)]}
    sheets.update(TASK_SHEETS)
    for sid, name in enumerate(SHEET_NAMES):
        for s in sheets[sid]:
            assert s, (name, s)
            # a tag names an ImagePaths file, so the portrait can be found
            if s.startswith('<') and ',' in s.split('>')[0]:
                img = s[1:s.index('>')].split(',')[1].strip()
                assert ('/' + img + '.png').upper() in [p.upper() for p in IMAGE_PATHS], img
        write_file('/text/' + name, string_sheet(sheets[sid]))


# ------------------------------------------------------------------------------------------
# /bin/res.rd : preload list per canvas state (GameCanvas.loadSprites)
#   u8 N, u8 stateId[N], u8 groupCount[N], then per state its groups: u8 L, u8 type, u8 id[L-1]
#   type 0 = sprite (/cmp/<id>.cmp), 1 = image (ImagePaths index)
# Not listed on purpose: sprites 68/69 (title actors), 74-78 (spinners), 77 (boss bar), the player
# sprites 31/63/90/80 and 34, the cut-scene actors, and image 43 (the loading screen draws it).
# ------------------------------------------------------------------------------------------
RD = [
    (4, [(1, [37, 38, 11, 81, 14, 1, 35, 36, 39, 40, 41, 42, 29, 22, 53, 45]), (0, [71, 50, 59])]),
    (7, [(1, [11, 81, 1, 35, 36, 39, 40, 41, 42, 29, 22, 53, 45]), (0, [71, 50, 59])]),
    (13, [(1, [1, 2, 18, 22, 25, 26, 29, 35, 36, 39, 40, 41, 42, 45, 46, 47, 53, 27, 54, 88, 89]),
          (0, [71, 50, 59])]),
    (14, [(1, [1, 2, 3, 4, 5, 6, 7, 8, 9, 13, 16, 17, 18, 19, 20, 21, 23, 25, 26, 27, 28, 30, 31,
               32, 33, 34, 35, 36, 39, 40, 41, 42, 44, 45, 46, 48, 49, 50, 51, 52, 54, 56, 82, 84,
               85, 86, 87, 88, 89, 90]),
          (0, [50, 59, 72, 73, 89])]),
]


def make_res_rd(sprites):
    out = bytearray([len(RD)])
    out += bytes(s for s, _ in RD)
    out += bytes(len(g) for _, g in RD)
    for _, groups in RD:
        for typ, ids in groups:
            for i in ids:
                assert (0 <= i < 91 and i != 43) if typ == 1 else (i in sprites)
            assert len(ids) + 1 < 256
            out += bytes([len(ids) + 1, typ]) + bytes(ids)
    write_file('/bin/res.rd', bytes(out))


# ------------------------------------------------------------------------------------------
# /bin/chap1.task : the 23 missions (Pass.loadPasses)
#   u8 count; per pass: bool unlocked, u8 n, s8 prereq[n], u8 tier, u8 mode, u8 axis,
#   s32 exp, u8 level, utf title, utf description
# mode 0 = one-shot, 1 = normal, 2 = listed ~5% of the time, 3 = also needs guild exp
# (3500 for level 0, 14500 for level 1).  axis = TimeAxis.axsFiles index = pass + 1.
# Passes 9 / 16 raise the guild level once exp reaches 3500 / 14500 (GameManager.computeResult):
# the mandatory passes 0-8 give exactly 3500, and with 9-15 the total passes 14500.
# Their titles are the ones GameData's guild level line asks for (激•百鬼夜行, 死亡的规则).
# Passes 21 and 22 are never listed (kind > 20): GameData chains 20 -> 21 -> 22.
# ------------------------------------------------------------------------------------------
PASSES = [
    # unlocked, prereqs, tier, mode, exp, title, description
    (True, [], 1, 0, 250, '驱赶乌鸦', '城外的乌鸦群袭击了过往的商人，把它们赶走。'),
    (False, [0], 1, 1, 350, '空贼的踪迹', '有人在城郊看到了空贼的飞艇，去侦察一下。'),
    (False, [0], 1, 1, 350, '护送商队', '商队要穿过平原运送物资，保护他们不受袭击。'),
    (False, [1], 2, 1, 400, '龙之谷侦察', '龙之谷的飞龙变得异常狂暴，去查明原因。'),
    (False, [2, 3], 2, 1, 500, '神秘的委托', '一位魔导技师委托佣兵护送她进入龙之谷深处。'),
    (False, [4], 2, 1, 450, '机械犬', '空贼放出了机械犬在谷口巡逻，清除它们。'),
    (False, [4], 2, 1, 500, '武斗家的挑战', '一个叫阳的武斗家要和你们比赛打倒魔物。'),
    (False, [5], 3, 2, 600, '金龙出没', '传说中的金龙出现了！机会难得，千万别错过。'),
    (False, [5, 6], 3, 1, 700, '空贼干部', '空贼团的干部在矿场督工，打倒他们。'),
    (False, [8], 4, 3, 1000, '激•百鬼夜行', '空贼用恒石唤醒了地狱犬，必须在它冲进城镇前打倒它。'),
    (False, [9], 2, 1, 1500, '百鬼众来袭', '帝国的百鬼众出现在边境，击退他们的先锋。'),
    (False, [10], 2, 1, 1600, '魔枪兵', '魔枪兵在北方废墟集结，消灭他们。'),
    (False, [10], 3, 1, 1700, '牛头怪', '机械化的牛头怪正在破坏村庄的农田。'),
    (False, [11, 12], 3, 1, 2000, '原罪降临', '北方废墟出现了被封印的古代魔物。'),
    (False, [13], 3, 1, 2000, '邪眼之森', '森林里的眼魔进化成了邪眼，小心它们的攻击。'),
    (False, [13], 3, 1, 2200, '重装骑士团', '帝国的重装骑士团正在逼近城镇。'),
    (False, [14, 15], 4, 3, 3000, '死亡的规则', '修岩率领百鬼众进攻城镇，一定要守住！'),
    (False, [16], 3, 1, 3000, '帝都之路', '突破帝国的第一道防线，打开通往帝都的道路。'),
    (False, [17], 3, 1, 3200, '巨石守卫', '古代的巨石守卫挡住了去路，摧毁它们。'),
    (False, [17], 4, 1, 3400, '死神之镰', '手持镰刀的死神在战场上徘徊，千万小心。'),
    (False, [18, 19], 4, 1, 4000, '深渊之影', '皇宫上空出现了火焰缠身的巨大怪物。'),
    (False, [20], 5, 1, 4500, '光之壁垒', '古代的终极防御兵器守护着皇宫。'),
    (False, [21], 5, 1, 6000, '皇帝霸业', '一切灾难的根源就在眼前，打倒皇帝！'),
]


def java_utf(s):
    b = s.encode('utf-8')
    assert '\x00' not in s and len(b) < 65536
    return struct.pack('>H', len(b)) + b


def make_task():
    assert len(PASSES) == 23
    out = bytearray([len(PASSES)])
    for i, (unl, pre, tier, mode, exp, title, desc) in enumerate(PASSES):
        level = 0 if i < 10 else (1 if i < 17 else 2)
        assert mode != 3 or (level <= 1 and pre)
        out += bytes([1 if unl else 0, len(pre)]) + bytes(pre)
        out += bytes([tier, mode, i + 1]) + struct.pack('>i', exp) + bytes([level])
        out += java_utf(title) + java_utf(desc)
    mandatory = sum(PASSES[i][4] for i in range(9) if i != 7)
    assert mandatory >= 3500 and mandatory + PASSES[9][4] + sum(PASSES[i][4] for i in range(10, 16)) >= 14500
    write_file('/bin/chap1.task', bytes(out))


# ------------------------------------------------------------------------------------------
# /bin/cnm<n>.cnm : cut-scenes (Stage.parseStream / NpcTrack)
#   u8 trackCount; per track: s16 spriteId (-1 none), u8 keyframes;
#   per keyframe: s16 time, u8 commands; per command: u8 tag + payload
#   0 position s16 x,y | 1 anim u8 | 2 texts u8 sheet, u8 n, u8 ids | 3 visible bool
#   4 black bars u8 | 5 screen jitter s16
# ------------------------------------------------------------------------------------------
def cmd_bytes(c):
    k = c[0]
    if k == 'pos':
        return struct.pack('>Bhh', 0, c[1], c[2])
    if k == 'anim':
        return struct.pack('>BB', 1, c[1])
    if k == 'text':
        return struct.pack('>BBB', 2, c[1], len(c[2])) + bytes(c[2])
    if k == 'vis':
        return struct.pack('>BB', 3, 1 if c[1] else 0)
    if k == 'bars':
        return struct.pack('>BB', 4, c[1])
    if k == 'shake':
        return struct.pack('>Bh', 5, c[1])
    raise ValueError(c)


def cnm_bytes(tracks):
    out = bytearray([len(tracks)])
    for sprite, kfs in tracks:
        out += struct.pack('>hB', sprite, len(kfs))
        last = -1
        for i, (t, cmds) in enumerate(kfs):
            assert t > last
            last = t
            if sprite < 0 and i > 0:
                assert all(c[0] != 'pos' for c in cmds)
            out += struct.pack('>hB', t, len(cmds))
            for c in cmds:
                out += cmd_bytes(c)
    return bytes(out)


HERO_SLOTS = [(100, 110), (70, 70), (60, 150), (40, 110)]


def scene(sheet, ids, heroes, villain=None, shake=False, villain_hurt=False, leave=None):
    tracks = []
    for i, sid in enumerate(heroes):
        x, y = HERO_SLOTS[i]
        kfs = [(0, [('pos', -30, y), ('anim', 0), ('vis', True)]), (20, [('pos', x, y)])]
        if sid == leave:
            kfs.append((24, [('anim', 1)]))
            kfs.append((40, [('pos', 360, y - 40)]))
        tracks.append((sid, kfs))
    if villain is not None:
        kfs = [(0, [('pos', 360, 110), ('anim', 0), ('vis', True)]), (20, [('pos', 240, 110)])]
        if villain_hurt:
            kfs.append((24, [('anim', 2)]))
        tracks.append((villain, kfs))
    talk = [(22, [('text', sheet, ids)] + ([('shake', 12)] if shake else []))]
    talk.append((36 if leave is None else 42, [('vis', False)]))
    tracks.append((-1, talk))
    return tracks


JEL_S, KAL_S, YANG_S, XIU_S = 3, 14, 33, 35        # cut-scene actors of the four heroes
REN_S, VIK_S = 40, 41                              # prologue heroes
PIRATE_S, XIUYAN_S, SHADOW_S, EMPEROR_S = 4, 37, 42, 47
PARTY2, PARTY3, PARTY4 = [JEL_S, KAL_S], [JEL_S, KAL_S, YANG_S], [JEL_S, KAL_S, YANG_S, XIU_S]

CNM = {
    0: scene(2, [0, 1, 2, 3], [REN_S, VIK_S]),                                   # intro start
    1: scene(2, [4, 5, 6], [REN_S, VIK_S], leave=VIK_S),                        # intro end
    2: scene(3, [0, 1, 2], PARTY2),                                              # task1-5
    3: scene(3, [3, 4, 5], PARTY2),
    4: scene(4, [0, 1, 2], PARTY3),                                              # task1-7
    5: scene(4, [3, 4, 5], PARTY3),
    6: scene(5, [0, 1, 2], PARTY3, PIRATE_S),                                    # task1-9
    7: scene(5, [3, 4], PARTY3, PIRATE_S, villain_hurt=True),
    8: scene(6, [0, 1, 2], PARTY3),                                              # task1-10
    9: scene(6, [3, 4, 5], PARTY3, PIRATE_S, shake=True),
    10: scene(7, [0, 1, 2], PARTY4),                                             # task2-4
    11: scene(7, [3, 4, 5], PARTY4, shake=True),
    12: scene(8, [0, 1, 2], PARTY4),                                             # task2-7
    13: scene(8, [3, 4, 5], PARTY4, XIUYAN_S, shake=True),
    14: scene(9, [0, 1, 2], PARTY4),                                             # task3-1
    15: scene(9, [3, 4], PARTY4),
    16: scene(10, [0, 1, 2], PARTY4),                                            # task3-4
    17: scene(10, [3, 4, 5], PARTY4, SHADOW_S, shake=True),
    18: scene(11, [0, 1, 2, 3], PARTY4),                                          # task3-5
    19: scene(12, [0, 1, 2, 3], PARTY4, EMPEROR_S, shake=True),                  # task3-6
    20: scene(12, [4, 5, 6], PARTY4, EMPEROR_S, villain_hurt=True),
}


def make_cnm(sprites):
    sheets = dict(TASK_SHEETS)
    for n, tracks in CNM.items():
        for sprite, kfs in tracks:
            assert sprite < 0 or sprite in sprites
            for t, cmds in kfs:
                for c in cmds:
                    if c[0] == 'text':
                        assert all(0 <= i < len(sheets[c[1]]) for i in c[2])
                    if c[0] == 'anim':
                        assert c[1] < len(sprites[sprite].anims)
        write_file('/bin/cnm%d.cnm' % n, cnm_bytes(tracks))


# ------------------------------------------------------------------------------------------
# /bin/*.axs : stage scripts (TimeAxis.parseAxis)
#   u8 chapter (background row 0..5, music 2+chapter, 5 -> m_scene3)
#   records: 0 spawn (s32 frame, u8 14, 14 x s16 params, u8 count) | 2 cut-scene (s32, s16 cnm)
#            4 pause until no actor shows that sprite (s32, s16 sprite) | 5 marker (s32)
# Spawn params: move, pattern, sprite, palette, engage delay, interval (x anim-0 length 4),
#   start x, y, target x, y, then move-specific values (type 8: wait, dash speed, aim mode, -)
# ------------------------------------------------------------------------------------------
CROW, MCROW = (26, 0), (27, 0)
RDRAGON, BDRAGON, GDRAGON = (28, 0), (28, 1), (28, 2)
WINGED, EYE, EVILEYE = (29, 0), (30, 0), (30, 1)
GOLEM, COLOSSUS = (62, 0), (62, 1)
GSPEAR, DSPEAR = (60, 0), (60, 1)
MINOTAUR, BULLDEMON = (58, 0), (58, 1)
MECHDOG, DEMONDOG = (0, 0), (0, 1)
KNIGHT, DOOMLORD, REAPER, ORC, PIRATE, AIRSHIP = (51, 0), (52, 0), (5, 0), (2, 0), (61, 0), (1, 0)
BOSS_SPRITES = (7, 8, 9, 10, 11, 12, 13, 15)


def spawn(frame, params, count=1):
    assert len(params) == 14 and count >= 1
    return (frame, b'\x00' + struct.pack('>iB', frame, 14) +
            b''.join(struct.pack('>h', p) for p in params) + bytes([count]))


def line(f, kind, y, n, pat=0, eng=12, itv=8, y2=None):
    """Move type 0: a column of n flies straight from the right edge across the screen."""
    return spawn(f, [0, pat, kind[0], kind[1], eng, itv, 350, y, -60, y if y2 is None else y2,
                     0, 0, 0, 0], n)


def hover(f, kind, x, y, pat=2, eng=4, itv=5):
    """Move type 2: flies in to (x, y), waits 20 ticks, flies back out to the right."""
    return spawn(f, [2, pat, kind[0], kind[1], eng, itv, 350, y, x, y, 0, 0, 0, 0], 1)


def dash(f, kind, y, tx, ty, n, wait=15, speed=7, pat=0, eng=-1, itv=8):
    """Move type 8: flies to (tx, ty), waits, then dashes at the player's position."""
    return spawn(f, [8, pat, kind[0], kind[1], eng, itv, 350, y, tx, ty, wait, speed, 0, 0], n)


def boss(f, sprite, y=120):
    pal = 1 if WEAK_BOSSES else 0
    return spawn(f, [0, 0, sprite, pal, 20, 4, 350, y, 220, y, 0, 0, 0, 0], 1)


def cine(f, n):
    return (f, b'\x02' + struct.pack('>ih', f, n))


def pause(f, sprite):
    return (f, b'\x04' + struct.pack('>ih', f, sprite))


def mark(f):
    return (f, b'\x05' + struct.pack('>i', f))


def boss_fight(f, sprites):
    """Spawn the bosses (partners and children first), then one pause per boss sprite, then
    the closing marker."""
    ev = [boss(f, s, y) for s, y in sprites]
    order = []
    for s, _ in reversed(sprites):
        if s not in order:
            order.append(s)
    ev += [pause(f + 1 + i, s) for i, s in enumerate(order)]
    ev.append(mark(f + 1 + len(order) + 5))
    return ev


def axes():
    return {
        # the tutorial: event 0 must be a cut-scene at frame 0, then one record per hint step
        # (GameManager.update: index 0 waits for the four directions, 1 for the fire key and a clear
        # field, 2 for a clear field); its enemies have 20 HP (axis 0)
        'intro': (3, [cine(0, 0),
                      line(10, CROW, 90, 3, eng=-1),
                      line(20, CROW, 120, 6, eng=-1),
                      line(30, MCROW, 60, 4, pat=0, eng=20, itv=10, y2=170),
                      line(150, CROW, 150, 4, eng=30, itv=10),
                      cine(300, 1),
                      mark(310)]),
        # ---- chapter 1 (passes 0-9) ----
        'task1-1': (0, [line(20, CROW, 60, 4, eng=20, itv=10),
                        line(150, CROW, 150, 4, eng=20, itv=10),
                        line(280, CROW, 40, 5, eng=20, itv=10, y2=170),
                        dash(400, CROW, 80, 260, 80, 3),
                        line(520, CROW, 110, 6, eng=20, itv=10),
                        mark(600)]),
        'task1-2': (0, [line(20, CROW, 70, 4),
                        hover(140, ORC, 240, 60), hover(141, ORC, 240, 160),
                        line(260, CROW, 120, 5),
                        hover(380, ORC, 220, 110),
                        line(500, MCROW, 60, 4, y2=160),
                        line(620, ORC, 100, 3, pat=2, itv=10),
                        mark(720)]),
        'task1-3': (0, [line(20, MCROW, 50, 4), line(21, MCROW, 170, 4),
                        dash(160, CROW, 120, 250, 120, 4),
                        line(300, ORC, 80, 3, pat=2, itv=10),
                        line(420, MCROW, 160, 5, y2=60),
                        hover(540, ORC, 230, 120),
                        line(660, CROW, 100, 6),
                        mark(760)]),
        'task1-4': (1, [line(20, RDRAGON, 60, 3),
                        line(150, RDRAGON, 160, 3),
                        dash(280, CROW, 100, 250, 100, 4),
                        line(400, RDRAGON, 40, 4, y2=180),
                        hover(540, RDRAGON, 230, 90), hover(541, RDRAGON, 230, 150),
                        line(660, RDRAGON, 110, 4),
                        mark(760)]),
        'task1-5': (1, [cine(0, 2),
                        line(20, BDRAGON, 70, 3, pat=2, itv=10),
                        line(150, BDRAGON, 150, 3, pat=2, itv=10),
                        hover(280, ORC, 230, 110), hover(281, ORC, 260, 60),
                        dash(400, MCROW, 160, 240, 160, 4),
                        line(520, BDRAGON, 50, 4, y2=170),
                        cine(760, 3),
                        mark(770)]),
        'task1-6': (0, [line(20, MECHDOG, 80, 4),
                        line(140, MECHDOG, 160, 4),
                        dash(260, MECHDOG, 60, 250, 60, 3),
                        hover(380, ORC, 240, 110),
                        line(500, MECHDOG, 40, 5, y2=190),
                        line(620, MCROW, 120, 5),
                        mark(720)]),
        'task1-7': (1, [cine(0, 4),
                        line(20, CROW, 50, 5), line(21, CROW, 170, 5),
                        line(160, RDRAGON, 110, 3),
                        dash(300, MCROW, 80, 250, 80, 4), dash(301, MCROW, 150, 250, 150, 4),
                        line(440, CROW, 40, 6, y2=180),
                        line(560, RDRAGON, 100, 4),
                        cine(780, 5),
                        mark(790)]),
        'task1-8': (0, [line(20, GDRAGON, 80, 2, pat=2, itv=8),
                        hover(150, GDRAGON, 230, 120),
                        line(280, CROW, 160, 5),
                        hover(400, GDRAGON, 230, 70),
                        line(520, GDRAGON, 40, 3, pat=2, itv=8, y2=180),
                        mark(640)]),
        'task1-9': (1, [cine(0, 6),
                        line(20, ORC, 70, 3, pat=2, itv=10),
                        hover(150, PIRATE, 230, 110, itv=4),
                        line(280, MCROW, 160, 5),
                        hover(400, PIRATE, 240, 60), hover(401, PIRATE, 240, 160),
                        line(560, ORC, 110, 4, pat=2, itv=10),
                        cine(760, 7),
                        mark(770)]),
        'task1-10': (1, [cine(0, 8),
                         line(20, ORC, 60, 3, pat=2, itv=10),
                         line(140, AIRSHIP, 120, 1, pat=6, eng=20, itv=6),
                         dash(320, MCROW, 80, 240, 80, 4),
                         line(420, ORC, 160, 4, pat=2, itv=10),
                         hover(540, PIRATE, 230, 110, itv=4),
                         cine(760, 9)] + boss_fight(770, [(7, 120)])),
        # ---- chapter 2 (passes 10-16) ----
        'task2-1': (2, [line(20, GSPEAR, 70, 3, pat=2, itv=8),
                        line(150, GSPEAR, 160, 3, pat=2, itv=8),
                        hover(280, EYE, 230, 110, pat=4),
                        line(400, GSPEAR, 40, 4, pat=2, itv=8, y2=180),
                        dash(520, EYE, 100, 240, 100, 3),
                        line(640, GSPEAR, 110, 4, pat=2, itv=8),
                        mark(740)]),
        'task2-2': (2, [line(20, DSPEAR, 80, 3, pat=4, itv=8),
                        hover(150, DSPEAR, 230, 60, pat=4), hover(151, DSPEAR, 230, 160, pat=4),
                        line(280, EYE, 120, 4, pat=2, itv=8),
                        line(400, DSPEAR, 160, 3, pat=4, itv=8, y2=60),
                        dash(540, EYE, 140, 250, 140, 3),
                        line(660, DSPEAR, 100, 3, pat=4, itv=8),
                        mark(760)]),
        'task2-3': (3, [line(20, MINOTAUR, 70, 3, pat=15, itv=8),
                        line(150, MINOTAUR, 160, 3, pat=15, itv=8),
                        hover(280, MINOTAUR, 230, 110, pat=16),
                        dash(400, EYE, 60, 250, 60, 3),
                        line(520, MINOTAUR, 40, 4, pat=15, itv=8, y2=180),
                        hover(640, MINOTAUR, 240, 80, pat=16), hover(641, MINOTAUR, 240, 150, pat=16),
                        mark(760)]),
        'task2-4': (2, [cine(0, 10),
                        line(20, GSPEAR, 60, 3, pat=2, itv=8),
                        hover(150, EYE, 230, 140, pat=4),
                        line(280, GSPEAR, 170, 4, pat=2, itv=8, y2=50),
                        dash(420, EYE, 100, 240, 100, 4),
                        line(540, GSPEAR, 110, 4, pat=2, itv=8),
                        cine(760, 11)] + boss_fight(770, [(10, 120), (9, 120)])),
        'task2-5': (2, [line(20, EVILEYE, 80, 3, pat=4, itv=8),
                        hover(150, EVILEYE, 230, 140, pat=20),
                        line(280, EVILEYE, 160, 4, pat=4, itv=8, y2=60),
                        hover(420, WINGED, 240, 110, pat=20, itv=4),
                        dash(580, EVILEYE, 60, 250, 60, 3),
                        line(680, EVILEYE, 120, 4, pat=4, itv=8),
                        mark(780)]),
        'task2-6': (3, [line(20, BULLDEMON, 70, 3, pat=15, itv=8),
                        hover(150, KNIGHT, 240, 120, pat=20, itv=4),
                        line(300, BULLDEMON, 160, 4, pat=15, itv=8),
                        hover(440, DOOMLORD, 240, 100, pat=21, itv=4),
                        line(600, BULLDEMON, 50, 4, pat=15, itv=8, y2=170),
                        mark(720)]),
        'task2-7': (3, [cine(0, 12),
                        line(20, GSPEAR, 70, 4, pat=2, itv=8),
                        line(140, DSPEAR, 160, 3, pat=4, itv=8),
                        hover(280, KNIGHT, 240, 110, pat=20, itv=4),
                        line(420, MINOTAUR, 60, 4, pat=15, itv=8, y2=160),
                        dash(560, EYE, 120, 240, 120, 4),
                        cine(760, 13)] + boss_fight(770, [(8, 100)])),
        # ---- chapter 3 (passes 17-22) ----
        'task3-1': (4, [cine(0, 14),
                        line(20, DEMONDOG, 70, 4, pat=4, itv=8),
                        hover(150, GOLEM, 240, 120, pat=20, itv=4),
                        line(300, DEMONDOG, 160, 5, pat=4, itv=8, y2=60),
                        hover(440, GOLEM, 240, 70, pat=20, itv=4), hover(441, GOLEM, 240, 160, pat=20, itv=4),
                        line(580, DEMONDOG, 110, 5, pat=4, itv=8),
                        cine(760, 15),
                        mark(770)]),
        'task3-2': (4, [line(20, DEMONDOG, 60, 4, pat=4, itv=8),
                        hover(150, COLOSSUS, 240, 120, pat=21, itv=4),
                        dash(300, DEMONDOG, 160, 250, 160, 4),
                        hover(420, COLOSSUS, 240, 70, pat=21, itv=4),
                        line(560, DEMONDOG, 40, 5, pat=4, itv=8, y2=180),
                        mark(680)]),
        'task3-3': (4, [line(20, EVILEYE, 80, 4, pat=18, itv=8),
                        hover(150, REAPER, 240, 120, pat=21, itv=4),
                        line(300, EVILEYE, 160, 4, pat=19, itv=8, y2=60),
                        dash(440, DEMONDOG, 100, 250, 100, 4),
                        hover(560, REAPER, 240, 80, pat=21, itv=4),
                        line(700, EVILEYE, 110, 5, pat=18, itv=8),
                        mark(800)]),
        'task3-4': (5, [cine(0, 16),
                        line(20, DEMONDOG, 60, 4, pat=4, itv=8),
                        hover(150, DOOMLORD, 240, 120, pat=21, itv=4),
                        line(300, EVILEYE, 170, 4, pat=18, itv=8, y2=50),
                        dash(440, DEMONDOG, 100, 250, 100, 4),
                        line(560, DSPEAR, 130, 4, pat=4, itv=8),
                        cine(760, 17)] + boss_fight(770, [(13, 120)])),
        'task3-5': (5, [cine(0, 18)] + boss_fight(20, [(11, 60), (11, 180), (12, 120)])),
        'task3-6': (5, [cine(0, 19)] + boss_fight(20, [(15, 100)]) + [cine(60, 20), mark(70)]),
        # ---- dojo challenges (activeUnitIndex 24..29) ----
        'boss0': (1, boss_fight(20, [(7, 120)])),
        'boss1': (3, boss_fight(20, [(8, 100)])),
        'boss2': (2, boss_fight(20, [(10, 120), (9, 120)])),
        'boss3': (4, boss_fight(20, [(13, 120)])),
        'boss4': (5, boss_fight(20, [(11, 60), (11, 180), (12, 120)])),
        'boss5': (5, boss_fight(20, [(15, 100)])),
    }

AXS_FILES = ['intro'] + ['task1-%d' % i for i in range(1, 11)] + ['task2-%d' % i for i in range(1, 8)] + \
            ['task3-%d' % i for i in range(1, 7)] + ['boss%d' % i for i in range(6)]


def make_axes(sprites):
    assert len(AXS_FILES) == 30
    table = axes()          # built here so that --weak-bosses is already applied
    for idx, name in enumerate(AXS_FILES):
        chapter, events = table[name]
        assert 0 <= chapter <= 5
        frames = [f for f, _ in events]
        assert frames == sorted(frames) and frames[-1] > 0
        spawns = [e for f, e in events if e[0] == 0]
        assert idx == 0 or any(e[-1] >= 1 for e in spawns)
        for f, e in events:
            if e[0] == 0:
                p = struct.unpack('>14h', e[6:34])
                assert p[2] in sprites and p[3] < len(sprites[p[2]].palettes), (name, p)
                assert 0 <= p[1] < 30 and 0 <= p[0] < 18
            if e[0] == 2:
                assert struct.unpack('>h', e[5:7])[0] in CNM
        if idx == 0:
            assert events[0][0] == 0 and events[0][1][0] == 2
        data = bytes([chapter]) + b''.join(e for _, e in events)
        write_file('/bin/%s.axs' % name, data)


# ------------------------------------------------------------------------------------------
# /sound/*.mid : short type-0 MIDI files (SoundPlayer, "audio/midi")
# ------------------------------------------------------------------------------------------
def vlq(n):
    out = [n & 0x7f]
    n >>= 7
    while n:
        out.insert(0, 0x80 | (n & 0x7f))
        n >>= 7
    return bytes(out)


def midi(tempo_bpm, program, notes, bass=None):
    """notes: list of (pitch or None for a rest, length in eighths)."""
    div = 96
    ev = bytearray()
    ev += vlq(0) + b'\xff\x51\x03' + struct.pack('>I', 60000000 // tempo_bpm)[1:]
    ev += vlq(0) + bytes([0xc0, program])
    if bass is not None:
        ev += vlq(0) + bytes([0xc1, bass[0]])
    delta = 0
    bl = list(bass[1]) if bass else []
    for i, (p, ln) in enumerate(notes):
        dur = ln * div // 2
        b = bl[i % len(bl)] if bl else None
        if p is None:
            delta += dur
            continue
        ev += vlq(delta) + bytes([0x90, p, 96])
        if b:
            ev += vlq(0) + bytes([0x91, b, 80])
        ev += vlq(dur) + bytes([0x80, p, 0])
        if b:
            ev += vlq(0) + bytes([0x81, b, 0])
        delta = 0
    ev += vlq(delta) + b'\xff\x2f\x00'
    return (b'MThd' + struct.pack('>IHHH', 6, 0, 1, div) + b'MTrk' + struct.pack('>I', len(ev)) + bytes(ev))


def make_music():
    C, D, E, F, G, A, B = 60, 62, 64, 65, 67, 69, 71
    tracks = {
        'm_base': midi(96, 0, [(C, 2), (E, 2), (G, 2), (E, 2), (F, 2), (A, 2), (G, 4),
                               (E, 2), (D, 2), (C, 2), (D, 2), (E, 4), (C, 4)],
                       (32, [36, 36, 41, 43, 41, 41, 43, 36, 43, 36, 43, 36, 36])),
        'm_boss1': midi(160, 30, [(A - 12, 1), (A - 12, 1), (C, 1), (A - 12, 1), (E, 1), (A - 12, 1), (D, 1), (C, 1)] * 3 +
                        [(F - 12, 1), (F - 12, 1), (A - 12, 1), (C, 1), (E, 2), (B - 12, 2)],
                        (33, [33, 33, 33, 33, 33, 33, 33, 33])),
        'm_scene0': midi(132, 56, [(G, 2), (G, 1), (A, 1), (B, 2), (G, 2), (C + 12, 2), (B, 2), (A, 4),
                                   (A, 2), (B, 1), (C + 12, 1), (D + 12, 2), (B, 2), (G, 4), (None, 2)],
                         (33, [43, 43, 48, 48, 45, 45, 50, 50])),
        'm_scene1': midi(118, 73, [(D, 2), (F, 2), (A, 3), (G, 1), (F, 2), (E, 2), (D, 4),
                                   (C, 2), (E, 2), (G, 2), (F, 2), (E, 2), (D, 6)],
                         (32, [38, 38, 38, 38, 36, 36, 38])),
        'm_scene2': midi(108, 48, [(E, 4), (G, 2), (B, 2), (A, 4), (G, 2), (F + 1, 2), (E, 6), (None, 2),
                                   (B - 12, 2), (D, 2), (E, 4)],
                         (33, [40, 40, 43, 45, 45, 43, 40])),
        'm_scene3': midi(150, 29, [(C, 1), (C, 1), (E - 1, 1), (C, 1), (G, 1), (F, 1), (E - 1, 1), (D, 1)] * 2 +
                         [(A - 1, 2), (G, 2), (F, 2), (E - 1, 2), (D, 2), (C, 4)],
                         (33, [36, 36, 36, 36, 43, 43, 39, 38])),
        'm_scene4': midi(84, 89, [(F, 4), (A - 1, 4), (C + 12, 4), (B - 1, 4), (A - 1, 4), (G, 4), (F, 8)],
                         (88, [41, 41, 44, 46, 44, 43, 41])),
        'm_title': midi(120, 61, [(C, 2), (G, 2), (C + 12, 3), (B, 1), (A, 2), (G, 2), (E, 4),
                                  (F, 2), (A, 2), (C + 12, 2), (D + 12, 2), (C + 12, 6)],
                        (57, [36, 36, 41, 43, 41, 36, 36, 41, 41, 43, 36])),
    }
    for name, data in tracks.items():
        write_file('/sound/%s.mid' % name, data)


def main(argv):
    global OUT, WEAK_BOSSES
    args = list(argv)
    if '--out' in args:
        OUT = os.path.abspath(args[args.index('--out') + 1])
    WEAK_BOSSES = '--weak-bosses' in args
    make_images()
    sprites = make_sprites()
    make_strings()
    make_res_rd(sprites)
    make_task()
    make_cnm(sprites)
    make_axes(sprites)
    make_music()
    total = sum(n for _, n in written)
    print('%d files, %d bytes under %s' % (len(written), total, OUT))


if __name__ == '__main__':
    main(sys.argv[1:])
