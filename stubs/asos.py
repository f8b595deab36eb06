"""Stand-in for www.asos.com: the product pages /prd/<id> that team.asos.AsosItemPage reads, with
the elements its XPaths look for, and the product images, which Java downloads. The images are
addressed as http://127.0.0.1:<http port>/asos-media/products/<id>-<n> and made at start as small
solid-colour JPEGs. An unknown id answers 204 No Content, so Chrome stays on the page it was on.
"""
import html
import re

# id: title, price, colour, sizes (None: one size), description lines, size & fit, about me,
# image colours (RGB, in page order), out of stock
PRODUCTS = {
    "13150474": ("ASOS DESIGN longline wool mix overcoat with funnel neck and belted waist in black",
                 "£45.00", "Black",
                 ["UK 6", "UK 8 - Not available", "UK 10", "UK 12", "UK 14 - Not available"],
                 ["Coats & Jackets by ASOS DESIGN", "Funnel neck", "Tie belt", "Regular fit"],
                 "Model wears: UK 8", "Main: 60% Wool, 40% Polyester.",
                 [(20, 20, 20), (90, 90, 90), (200, 200, 200)], False),
    "20841632": ("ASOS DESIGN ribbed midi dress in sage", "£22.00", "Sage",
                 ["UK 8 - Not available", "UK 10 - Not available"],
                 ["Dresses by ASOS DESIGN", "Ribbed knit"], "Model wears: UK 8", "Main: 95% Cotton, 5% Elastane.",
                 [(150, 170, 140)], True),
    "14285071": ("ASOS DESIGN chelsea boots in tan leather", "£60.00", "Tan", ["UK 7", "UK 8", "UK 9"],
                 ["Boots by ASOS DESIGN", "Pull tab", "Upper: Real leather"], "True to size", "Sole: 100% Rubber.",
                 [(170, 110, 60), (210, 160, 110)], False),
    "11958230": ("Converse Chuck 70 Hi trainers in white", "£75.00", "White", ["UK 5", "UK 6"],
                 ["Trainers by Converse", "High-top design"], "True to size", "Upper: 100% Textile.",
                 [(240, 240, 240)], False),
    "16730219": ("ASOS DESIGN cross body bag in stone", "£18.00", "Stone", None,
                 ["Bags by ASOS DESIGN", "Adjustable strap"], "", "Main: 100% Polyurethane.",
                 [(190, 180, 160), (120, 110, 100)], False),
}


def jpeg(rgb, width=48, height=64):
    """Baseline JPEG of one colour: YCbCr without subsampling, DC coefficients only."""
    r, g, b = rgb
    levels = (0.299 * r + 0.587 * g + 0.114 * b,
              -0.1687 * r - 0.3313 * g + 0.5 * b + 128,
              0.5 * r - 0.4187 * g - 0.0813 * b + 128)
    dcs = [8 * (round(v) - 128) for v in levels]

    def segment(marker, data):
        return bytes([0xFF, marker]) + (len(data) + 2).to_bytes(2, "big") + data

    # DC table: categories 0-11 as 4-bit codes 0000-1011; AC table: only EOB, code 0
    head = (b"\xff\xd8" + segment(0xE0, b"JFIF\0\1\1\0\0\1\0\1\0\0")
            + segment(0xDB, b"\0" + b"\1" * 64)
            + segment(0xC0, b"\x08" + height.to_bytes(2, "big") + width.to_bytes(2, "big")
                      + b"\x03\x01\x11\x00\x02\x11\x00\x03\x11\x00")
            + segment(0xC4, b"\x00" + bytes([0, 0, 0, 12] + [0] * 12) + bytes(range(12)))
            + segment(0xC4, b"\x10" + bytes([1] + [0] * 15) + b"\0")
            + segment(0xDA, b"\x03\x01\x00\x02\x00\x03\x00\x00\x3f\x00"))
    bits = ""
    for block in range((width // 8) * (height // 8)):
        for dc in dcs:
            diff = dc if block == 0 else 0
            size = abs(diff).bit_length()
            bits += format(size, "04b") + (format(diff if diff >= 0 else diff + (1 << size) - 1, "0%db" % size) if size else "") + "0"
    bits += "1" * (-len(bits) % 8)
    data = bytes(int(bits[i:i + 8], 2) for i in range(0, len(bits), 8)).replace(b"\xff", b"\xff\x00")
    return head + data + b"\xff\xd9"


IMAGES = {"%s-%d" % (pid, n + 1): jpeg(rgb) for pid, p in PRODUCTS.items() for n, rgb in enumerate(p[7])}


def page(req, pid):
    title, price, colour, sizes, lines, fit, about, images, out = PRODUCTS[pid]
    e = html.escape
    if sizes is None:
        size = "<div>ONE SIZE</div>"
    else:
        options = "".join("<option>%s</option>" % e(s) for s in sizes)
        size = ('<section><div><div><div>Size:</div><div><select><option value=""></option>%s</select>'
                "</div></div></div></section>" % options)
    # a looping carousel: the first image comes again at the end
    src = "http://127.0.0.1:%d/asos-media/products/%s-%%d?$S$&wid=40" % (req.http_port, pid)
    thumbs = "".join('<li class="image-thumbnail"><img src="%s"></li>' % e(src % n)
                     for n in list(range(1, len(images) + 1)) + [1])
    return """<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s | ASOS</title></head><body>
<div id="aside-content">
<div><h1>%s</h1></div>
<div id="product-price"><div><span>Now</span><span>%s</span></div></div>
%s
<div id="product-colour"><section><div><div><span>%s</span></div></div></section></div>
<div id="product-size">%s</div>
</div>
<ul>%s</ul>
<section class="product-description"><h2>PRODUCT DETAILS</h2>
<div class="product-description">%s</div>
<button type="button" onclick="this.hidden = true; document.querySelectorAll('.size-and-fit, .about-me').forEach(d => d.hidden = false)">SHOW MORE</button>
<div class="size-and-fit" hidden><h3>SIZE &amp; FIT</h3>%s</div>
<div class="about-me" hidden><h3>ABOUT ME</h3>%s</div>
</section></body></html>""" % (e(title), e(title), e(price),
                               '<h3 class="product-out-of-stock-label">OUT OF STOCK</h3>' if out else "",
                               e(colour), size, thumbs, "<br>".join(e(l) for l in lines), e(fit), e(about))


def handle(req):
    m = re.fullmatch(r"/asos-media/products/(\d+-\d+)", req.path_only)
    if m and m.group(1) in IMAGES:
        req.reply(IMAGES[m.group(1)], ctype="image/jpeg")
        return True
    m = re.fullmatch(r"/prd/(\d+)", req.path_only)
    if req.host != "www.asos.com" or not m:
        return False
    if m.group(1) in PRODUCTS:
        req.reply(page(req, m.group(1)))
    else:
        req.reply("", 204)
    return True
