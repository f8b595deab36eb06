/*
 * Holds one place as four fields (an overseas flag, an area, a country and a local part) and fills
 * them from text in two ways. setAreaBy splits a colon-separated string and reads its segments by
 * position. setEachArea looks up a single name in a fixed switch table and writes preset area and
 * country literals. Both write only through the public setters, so setLocal's space stripping
 * applies on either path. Neither method clears fields it does not write, so an instance reused
 * across calls can keep a country or local value from an earlier call.
 */
package com.almevan.item;

/**
 * Mutable holder with no validation in the setters; the two parsing methods are the only members
 * that set several fields together, and they read no field except the overseas flag.
 */
public class Country {
    /**
     * Starts false. setAreaBy sets it true only when the first segment equals its escaped literal,
     * every named case of setEachArea sets it true, and the default case sets it false.
     */
    private boolean overSee;
    /**
     * Null until a setter runs; both parsing methods write it on every path that completes, from a
     * segment, a preset literal or, in setEachArea's default case, the raw input.
     */
    private String area = null;
    /**
     * Stays null after setAreaBy's non-overseas branch and after setEachArea's default case,
     * because neither of them writes it.
     */
    private String country = null;
    /**
     * Always stored without ASCII spaces, because setLocal is the only code that assigns it.
     */
    private String local = null;

    /**
     * setAreaBy reads the flag back through this getter right after setting it, so a subclass
     * overriding this method would change which branch the parse takes.
     */
    public boolean isOverSee() {
        return overSee;
    }

    public void setOverSee(boolean overSee) {
        this.overSee = overSee;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        // Stored exactly as given, with no trimming or space removal, unlike setLocal; a segment
        // with inner spaces keeps them.
        this.area = area;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        // Stored as given; setAreaBy passes the third segment through unchanged, inner spaces
        // included.
        this.country = country;
    }

    /**
     * Returns the value already stripped of spaces, or null if setLocal has never been called on
     * this instance.
     */
    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        // Removes every U+0020 space, but not tabs or other whitespace, before storing; for
        // example "New York" becomes "NewYork". String.replace throws NullPointerException on a
        // null receiver, so callers must pass a non-null value.
        this.local = local.replace(" ", "");
    }

    public static void main(String args[]) {
        // A fresh instance starts with overSee false and the three string fields null before the
        // parse below runs.
        Country country = new Country();
        country.setAreaBy("");
    }

    // Parses a colon-separated place such as "overseas:area:country[:local]" or "domestic:area"
    public void setAreaBy(String area) {
        // trim removes only leading and trailing whitespace, so spaces around inner colons stay in
        // the segments. split takes a regex (here a plain colon) and drops trailing empty strings,
        // so "P:B:C:" yields three elements, not four.
        String areaArray[] = area.trim().split(":");
        // The first segment must equal the escaped literal exactly, by String.equals, for the
        // overseas branch; any other first segment, including one with extra characters, selects
        // the other branch.
        setOverSee(areaArray[0].equals("\u6d77\u5916"));
        // Reads back the flag that was just stored, so the branch taken always agrees with the
        // saved value.
        if (isOverSee()) {
            // The overseas branch needs at least three segments: index 1 becomes the area and
            // index 2 the country. With P standing for the literal, "P:B:C" gives area B, country
            // C and leaves local unchanged.
            setArea(areaArray[1]);
            setCountry(areaArray[2]);
            // The fourth segment is optional, and this length check keeps a three-segment input
            // from indexing past the array. Segments after the fourth are ignored, so "P:B:C:D:E"
            // sets local to D and drops E; the stored local has its spaces removed.
            if (areaArray.length > 3)
                setLocal(areaArray[3]);
        } else {
            // Reads only index 1 and leaves country and local untouched, so "X:B" sets overSee
            // false and area B while any country or local from an earlier call survives; input
            // needs at least two segments here as well.
            setArea(areaArray[1]);
        }
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as the text null, so an instance filled only by
        // the non-overseas path shows country=null, local=null unless earlier calls set them.
        return "Country [overSee=" + overSee + ", area=" + area + ", country=" + country + ", local=" + local + "]";
    }

    /**
     * Maps one whole name to preset fields through a string switch, which matches by equals, so
     * comparison is case-sensitive and untrimmed, and a name with surrounding spaces falls to the
     * default case. Every named case sets overSee true plus an area literal and a country literal,
     * and some also store the input as local. A null argument throws NullPointerException at the
     * switch.
     */
    public void setEachArea(String area) {
        // Labels stacked with no code between them fall through to one shared body, so several
        // names can produce the same fields; each label string appears once, as Java requires.
        switch (area) {
            // Cases are arranged in runs that share one area literal. In this first run each
            // single label writes that area, reuses the label itself as the country and leaves
            // local alone.
            case "\u30b0\u30a2\u30e0":
                // Every named case in the switch sets this flag to true, whatever its area
                // literal.
                setOverSee(true);
                // This area literal contains a slash, which is stored verbatim; nothing here
                // splits on it, unlike the colon handling in setAreaBy.
                setArea("\u30d3\u30fc\u30c1/\u30ea\u30be\u30fc\u30c8");
                setCountry("\u30b0\u30a2\u30e0");
                break;
            case "\u30b5\u30e2\u30a2":
                setOverSee(true);
                setArea("\u30d3\u30fc\u30c1/\u30ea\u30be\u30fc\u30c8");
                setCountry("\u30b5\u30e2\u30a2");
                break;
            case "\u30bf\u30d2\u30c1":
                setOverSee(true);
                setArea("\u30d3\u30fc\u30c1/\u30ea\u30be\u30fc\u30c8");
                setCountry("\u30bf\u30d2\u30c1");
                break;
            case "\u30c8\u30f3\u30ac":
                setOverSee(true);
                setArea("\u30d3\u30fc\u30c1/\u30ea\u30be\u30fc\u30c8");
                setCountry("\u30c8\u30f3\u30ac");
                break;
            case "\u30d0\u30cc\u30a2\u30c4":
                setOverSee(true);
                setArea("\u30d3\u30fc\u30c1/\u30ea\u30be\u30fc\u30c8");
                setCountry("\u30d0\u30cc\u30a2\u30c4");
                break;
            case "\u30d5\u30a3\u30b8\u30fc":
                setOverSee(true);
                setArea("\u30d3\u30fc\u30c1/\u30ea\u30be\u30fc\u30c8");
                setCountry("\u30d5\u30a3\u30b8\u30fc");
                break;
            case "\u30e2\u30eb\u30c7\u30a3\u30d6":
                setOverSee(true);
                setArea("\u30d3\u30fc\u30c1/\u30ea\u30be\u30fc\u30c8");
                setCountry("\u30e2\u30eb\u30c7\u30a3\u30d6");
                break;
            // Starts a run with a new area literal; this case's label doubles as its country, and
            // the stacked city labels below reuse that same country literal.
            case "\u30a2\u30e1\u30ea\u30ab\u5408\u8846\u56fd":
                setOverSee(true);
                setArea("\u5317\u7c73");
                setCountry("\u30a2\u30e1\u30ea\u30ab\u5408\u8846\u56fd");
                break;
            // These stacked labels resolve to the area and country of the case above and also keep
            // the matched name as local, so the stored fields still show which city was given.
            case "\u30cb\u30e5\u30fc\u30e8\u30fc\u30af":
            case "\u30ed\u30b5\u30f3\u30b8\u30a7\u30eb\u30b9":
            case "\u30dc\u30b9\u30c8\u30f3":
            case "\u30b7\u30ab\u30b4":
            case "\u30b7\u30a2\u30c8\u30eb":
            case "\u30ef\u30b7\u30f3\u30c8\u30f3D.C.":
            case "\u30b5\u30f3\u30d5\u30e9\u30f3\u30b7\u30b9\u30b3":
            case "\u30de\u30a4\u30a2\u30df":
            case "\u30e9\u30b9\u30d9\u30ac\u30b9":
            case "\u30c7\u30c8\u30ed\u30a4\u30c8":
            case "\u30cf\u30ef\u30a4":
            case "\u30b5\u30a4\u30d1\u30f3":
                setOverSee(true);
                setArea("\u5317\u7c73");
                setCountry("\u30a2\u30e1\u30ea\u30ab\u5408\u8846\u56fd");
                // Passes the switch argument, not a literal, so local holds exactly the label that
                // matched, minus any spaces.
                setLocal(area);
                break;
            case "\u30a2\u30e9\u30b9\u30ab\uff08\u30a2\u30e1\u30ea\u30ab\uff09":
                setOverSee(true);
                setArea("\u5317\u7c73");
                // Country is set to the label itself and local is not written, unlike the stacked
                // city labels just above.
                setCountry("\u30a2\u30e9\u30b9\u30ab\uff08\u30a2\u30e1\u30ea\u30ab\uff09");
                break;
            case "\u30ab\u30ca\u30c0":
                setOverSee(true);
                setArea("\u5317\u7c73");
                setCountry("\u30ab\u30ca\u30c0");
                break;
            // A single city label that takes the country of the case before it and records itself
            // as local.
            case "\u30d0\u30f3\u30af\u30fc\u30d0\u30fc":
                setOverSee(true);
                setArea("\u5317\u7c73");
                setCountry("\u30ab\u30ca\u30c0");
                setLocal(area);
                break;
            // Start of the run that uses the third area literal.
            case "\u30a4\u30f3\u30c9":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u30a4\u30f3\u30c9");
                break;
            // Two stacked labels share one body that sets no local, so afterwards the fields
            // cannot show which of the two names matched.
            case "\u30a4\u30f3\u30c9\u30cd\u30b7\u30a2":
            case "\u30d0\u30ea":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u30a4\u30f3\u30c9\u30cd\u30b7\u30a2");
                break;
            case "\u97d3\u56fd":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u97d3\u56fd");
                break;
            // Uses the country of the preceding case and keeps the name as local.
            case "\u30bd\u30a6\u30eb":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u97d3\u56fd");
                setLocal(area);
                break;
            case "\u30ab\u30f3\u30dc\u30b8\u30a2":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u30ab\u30f3\u30dc\u30b8\u30a2");
                break;
            case "\u30b7\u30f3\u30ac\u30dd\u30fc\u30eb":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u30b7\u30f3\u30ac\u30dd\u30fc\u30eb");
                break;
            case "\u30b9\u30ea\u30e9\u30f3\u30ab":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u30b9\u30ea\u30e9\u30f3\u30ab");
                break;
            case "\u30bf\u30a4":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u30bf\u30a4");
                break;
            // Both labels map to the country of the case above. Unlike the earlier pair that omits
            // it, this body records whichever label matched as local.
            case "\u30d0\u30f3\u30b3\u30af":
            case "\u30d7\u30fc\u30b1\u30c3\u30c8":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u30bf\u30a4");
                setLocal(area);
                break;
            case "\u53f0\u6e7e":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u53f0\u6e7e");
                break;
            case "\u4e2d\u56fd":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u4e2d\u56fd");
                break;
            // Same pattern: the country comes from the case just above, and local is set to
            // whichever of the two labels matched.
            case "\u5317\u4eac":
            case "\u4e0a\u6d77":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u4e2d\u56fd");
                setLocal(area);
                break;
            case "\u30cd\u30d1\u30fc\u30eb":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u30cd\u30d1\u30fc\u30eb");
                break;
            case "\u30d1\u30ad\u30b9\u30bf\u30f3":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u30d1\u30ad\u30b9\u30bf\u30f3");
                break;
            case "\u30d5\u30a3\u30ea\u30d4\u30f3":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u30d5\u30a3\u30ea\u30d4\u30f3");
                break;
            case "\u30d6\u30fc\u30bf\u30f3":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u30d6\u30fc\u30bf\u30f3");
                break;
            case "\u30d6\u30eb\u30cd\u30a4":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u30d6\u30eb\u30cd\u30a4");
                break;
            case "\u30d9\u30c8\u30ca\u30e0":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u30d9\u30c8\u30ca\u30e0");
                break;
            case "\u9999\u6e2f":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u9999\u6e2f");
                break;
            case "\u30de\u30ab\u30aa":
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                setCountry("\u30de\u30ab\u30aa");
                break;
            // From here to the end of this run the country setter is called first. The order has
            // no effect, because each setter writes only its own field and none reads another.
            case "\u30de\u30ec\u30fc\u30b7\u30a2":
                setCountry("\u30de\u30ec\u30fc\u30b7\u30a2");
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                break;
            case "\u30df\u30e3\u30f3\u30de\u30fc":
                setCountry("\u30df\u30e3\u30f3\u30de\u30fc");
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                break;
            case "\u30e2\u30f3\u30b4\u30eb":
                setCountry("\u30e2\u30f3\u30b4\u30eb");
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                break;
            case "\u30e9\u30aa\u30b9":
                setCountry("\u30e9\u30aa\u30b9");
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                break;
            case "\u305d\u306e\u4ed6\u30a2\u30b8\u30a2":
                setCountry("\u305d\u306e\u4ed6\u30a2\u30b8\u30a2");
                setOverSee(true);
                setArea("\u30a2\u30b8\u30a2");
                break;
            // Start of the run with the fourth area literal; most cases copy their label into
            // country.
            case "\u30a2\u30a4\u30b9\u30e9\u30f3\u30c9":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30a2\u30a4\u30b9\u30e9\u30f3\u30c9");
                break;
            case "\u30a2\u30a4\u30eb\u30e9\u30f3\u30c9":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30a2\u30a4\u30eb\u30e9\u30f3\u30c9");
                break;
            case "\u30a4\u30ae\u30ea\u30b9":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30a4\u30ae\u30ea\u30b9");
                break;
            // A single city that resolves to the preceding case's country, with the name kept as
            // local.
            case "\u30ed\u30f3\u30c9\u30f3":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30a4\u30ae\u30ea\u30b9");
                setLocal(area);
                break;
            case "\u30a4\u30bf\u30ea\u30a2":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30a4\u30bf\u30ea\u30a2");
                break;
            // Four stacked labels share one body; only the local value tells them apart
            // afterwards.
            case "\u30ed\u30fc\u30de":
            case "\u30df\u30e9\u30ce":
            case "\u30d5\u30a3\u30ec\u30f3\u30c4\u30a7":
            case "\u30f4\u30a7\u30cd\u30c1\u30a2":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30a4\u30bf\u30ea\u30a2");
                setLocal(area);
                break;
            case "\u30a8\u30b9\u30c8\u30cb\u30a2":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30a8\u30b9\u30c8\u30cb\u30a2");
                break;
            case "\u30aa\u30fc\u30b9\u30c8\u30ea\u30a2":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30aa\u30fc\u30b9\u30c8\u30ea\u30a2");
                break;
            case "\u30aa\u30e9\u30f3\u30c0":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30aa\u30e9\u30f3\u30c0");
                break;
            case "\u30ae\u30ea\u30b7\u30a2":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30ae\u30ea\u30b7\u30a2");
                break;
            case "\u30ad\u30d7\u30ed\u30b9":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30ad\u30d7\u30ed\u30b9");
                break;
            case "\u30af\u30ed\u30a2\u30c1\u30a2":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30af\u30ed\u30a2\u30c1\u30a2");
                break;
            case "\u30b9\u30a4\u30b9":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30b9\u30a4\u30b9");
                break;
            case "\u30b9\u30a6\u30a7\u30fc\u30c7\u30f3":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30b9\u30a6\u30a7\u30fc\u30c7\u30f3");
                break;
            // The first label is also the country literal, and the other two stack on it. No local
            // is set, so all three give identical fields apart from any local left by an earlier
            // call.
            case "\u30b9\u30da\u30a4\u30f3":
            case "\u30de\u30c9\u30ea\u30fc\u30c9":
            case "\u30d0\u30eb\u30bb\u30ed\u30ca":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30b9\u30da\u30a4\u30f3");
                break;
            case "\u30b9\u30ed\u30d0\u30ad\u30a2":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30b9\u30ed\u30d0\u30ad\u30a2");
                break;
            case "\u30b9\u30ed\u30d9\u30cb\u30a2":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30b9\u30ed\u30d9\u30cb\u30a2");
                break;
            case "\u30c1\u30a7\u30b3":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30c1\u30a7\u30b3");
                break;
            case "\u30c7\u30f3\u30de\u30fc\u30af":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30c7\u30f3\u30de\u30fc\u30af");
                break;
            case "\u30c9\u30a4\u30c4":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30c9\u30a4\u30c4");
                break;
            case "\u30ce\u30eb\u30a6\u30a7\u30fc":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30ce\u30eb\u30a6\u30a7\u30fc");
                break;
            case "\u30cf\u30f3\u30ac\u30ea\u30fc":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30cf\u30f3\u30ac\u30ea\u30fc");
                break;
            case "\u30d5\u30a3\u30f3\u30e9\u30f3\u30c9":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30d5\u30a3\u30f3\u30e9\u30f3\u30c9");
                break;
            case "\u30d5\u30e9\u30f3\u30b9":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30d5\u30e9\u30f3\u30b9");
                break;
            // Three stacked labels take the country of the preceding case and store the matched
            // name as local.
            case "\u30d1\u30ea":
            case "\u30cb\u30fc\u30b9":
            case "\u30cb\u30e5\u30fc\u30ab\u30ec\u30c9\u30cb\u30a2":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30d5\u30e9\u30f3\u30b9");
                setLocal(area);
                break;
            case "\u30d6\u30eb\u30ac\u30ea\u30a2":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30d6\u30eb\u30ac\u30ea\u30a2");
                break;
            case "\u30d9\u30eb\u30ae\u30fc":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30d9\u30eb\u30ae\u30fc");
                break;
            case "\u30dd\u30fc\u30e9\u30f3\u30c9":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30dd\u30fc\u30e9\u30f3\u30c9");
                break;
            case "\u30dc\u30b9\u30cb\u30a2\u30fb\u30d8\u30eb\u30c4\u30a7\u30b4\u30d3\u30ca":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30dc\u30b9\u30cb\u30a2\u30fb\u30d8\u30eb\u30c4\u30a7\u30b4\u30d3\u30ca");
                break;
            case "\u30dd\u30eb\u30c8\u30ac\u30eb":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30dd\u30eb\u30c8\u30ac\u30eb");
                break;
            case "\u30de\u30b1\u30c9\u30cb\u30a2":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30de\u30b1\u30c9\u30cb\u30a2");
                break;
            case "\u30bb\u30eb\u30d3\u30a2":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30bb\u30eb\u30d3\u30a2");
                break;
            case "\u30e2\u30f3\u30c6\u30cd\u30b0\u30ed":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30e2\u30f3\u30c6\u30cd\u30b0\u30ed");
                break;
            case "\u30e9\u30c8\u30f4\u30a3\u30a2":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30e9\u30c8\u30f4\u30a3\u30a2");
                break;
            case "\u30ea\u30c8\u30a2\u30cb\u30a2":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30ea\u30c8\u30a2\u30cb\u30a2");
                break;
            case "\u30eb\u30fc\u30de\u30cb\u30a2":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30eb\u30fc\u30de\u30cb\u30a2");
                break;
            case "\u30eb\u30af\u30bb\u30f3\u30d6\u30eb\u30b0":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30eb\u30af\u30bb\u30f3\u30d6\u30eb\u30b0");
                break;
            case "\u30ed\u30b7\u30a2":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30ed\u30b7\u30a2");
                break;
            case "\u30a6\u30af\u30e9\u30a4\u30ca":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u30a6\u30af\u30e9\u30a4\u30ca");
                break;
            case "\u305d\u306e\u4ed6\u30e8\u30fc\u30ed\u30c3\u30d1":
                setOverSee(true);
                setArea("\u30e8\u30fc\u30ed\u30c3\u30d1");
                setCountry("\u305d\u306e\u4ed6\u30e8\u30fc\u30ed\u30c3\u30d1");
                break;
            // Start of a short run with the fifth area literal.
            case "\u30aa\u30fc\u30b9\u30c8\u30e9\u30ea\u30a2":
                setOverSee(true);
                setArea("\u30aa\u30bb\u30a2\u30cb\u30a2");
                setCountry("\u30aa\u30fc\u30b9\u30c8\u30e9\u30ea\u30a2");
                break;
            // Stacked labels tied to the country of the case above, each kept as local when it
            // matches.
            case "\u30b7\u30c9\u30cb\u30fc":
            case "\u30b1\u30a2\u30f3\u30ba":
            case "\u30b4\u30fc\u30eb\u30c9\u30b3\u30fc\u30b9\u30c8":
                setOverSee(true);
                setArea("\u30aa\u30bb\u30a2\u30cb\u30a2");
                setCountry("\u30aa\u30fc\u30b9\u30c8\u30e9\u30ea\u30a2");
                setLocal(area);
                break;
            case "\u30cb\u30e5\u30fc\u30b8\u30fc\u30e9\u30f3\u30c9":
                setOverSee(true);
                setArea("\u30aa\u30bb\u30a2\u30cb\u30a2");
                setCountry("\u30cb\u30e5\u30fc\u30b8\u30fc\u30e9\u30f3\u30c9");
                break;
            // Start of the run with the sixth area literal. Every case in it is a single label
            // that is reused as the country, and none of them sets local.
            case "\u30a2\u30eb\u30bc\u30f3\u30c1\u30f3":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30a2\u30eb\u30bc\u30f3\u30c1\u30f3");
                break;
            case "\u30a2\u30eb\u30d0":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30a2\u30eb\u30d0");
                break;
            case "\u30f4\u30a1\u30fc\u30b8\u30f3\u8af8\u5cf6":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30f4\u30a1\u30fc\u30b8\u30f3\u8af8\u5cf6");
                break;
            case "\u30a6\u30eb\u30b0\u30a2\u30a4":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30a6\u30eb\u30b0\u30a2\u30a4");
                break;
            case "\u30a8\u30af\u30a2\u30c9\u30eb":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30a8\u30af\u30a2\u30c9\u30eb");
                break;
            case "\u30a8\u30eb\u30b5\u30eb\u30d0\u30c9\u30eb":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30a8\u30eb\u30b5\u30eb\u30d0\u30c9\u30eb");
                break;
            case "\u30ac\u30a4\u30a2\u30ca":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30ac\u30a4\u30a2\u30ca");
                break;
            case "\u30ae\u30a2\u30ca":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30ae\u30a2\u30ca");
                break;
            case "\u30ad\u30e5\u30fc\u30d0":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30ad\u30e5\u30fc\u30d0");
                break;
            case "\u30ad\u30e5\u30e9\u30bd\u30fc":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30ad\u30e5\u30e9\u30bd\u30fc");
                break;
            case "\u30b0\u30a2\u30c6\u30de\u30e9":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30b0\u30a2\u30c6\u30de\u30e9");
                break;
            case "\u30b1\u30a4\u30de\u30f3\u8af8\u5cf6":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30b1\u30a4\u30de\u30f3\u8af8\u5cf6");
                break;
            case "\u30b3\u30b9\u30bf\u30ea\u30ab":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30b3\u30b9\u30bf\u30ea\u30ab");
                break;
            case "\u30b3\u30ed\u30f3\u30d3\u30a2":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30b3\u30ed\u30f3\u30d3\u30a2");
                break;
            case "\u30b8\u30e3\u30de\u30a4\u30ab":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30b8\u30e3\u30de\u30a4\u30ab");
                break;
            case "\u30b5\u30f3\u30fb\u30de\u30f3\u30bf\u30f3":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30b5\u30f3\u30fb\u30de\u30f3\u30bf\u30f3");
                break;
            case "\u30b9\u30ea\u30ca\u30e0":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30b9\u30ea\u30ca\u30e0");
                break;
            case "\u30bb\u30f3\u30c8\u30fb\u30de\u30fc\u30c1\u30f3":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30bb\u30f3\u30c8\u30fb\u30de\u30fc\u30c1\u30f3");
                break;
            case "\u30c1\u30ea":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30c1\u30ea");
                break;
            case "\u30c9\u30df\u30cb\u30ab\u5171\u548c\u56fd":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30c9\u30df\u30cb\u30ab\u5171\u548c\u56fd");
                break;
            case "\u30c8\u30ea\u30cb\u30c0\u30fc\u30c9\uff06\u30c8\u30d0\u30b4":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30c8\u30ea\u30cb\u30c0\u30fc\u30c9\uff06\u30c8\u30d0\u30b4");
                break;
            case "\u30cb\u30ab\u30e9\u30b0\u30a2":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30cb\u30ab\u30e9\u30b0\u30a2");
                break;
            case "\u30d1\u30ca\u30de":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30d1\u30ca\u30de");
                break;
            case "\u30d0\u30cf\u30de":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30d0\u30cf\u30de");
                break;
            case "\u30d0\u30df\u30e5\u30fc\u30c0":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30d0\u30df\u30e5\u30fc\u30c0");
                break;
            case "\u30d1\u30e9\u30b0\u30a2\u30a4":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30d1\u30e9\u30b0\u30a2\u30a4");
                break;
            case "\u30d0\u30eb\u30d0\u30c9\u30b9":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30d0\u30eb\u30d0\u30c9\u30b9");
                break;
            case "\u30d7\u30a8\u30eb\u30c8\u30ea\u30b3":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30d7\u30a8\u30eb\u30c8\u30ea\u30b3");
                break;
            case "\u30d6\u30e9\u30b8\u30eb":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30d6\u30e9\u30b8\u30eb");
                break;
            case "\u30d9\u30cd\u30ba\u30a8\u30e9":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30d9\u30cd\u30ba\u30a8\u30e9");
                break;
            case "\u30d9\u30ea\u30fc\u30ba":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30d9\u30ea\u30fc\u30ba");
                break;
            case "\u30da\u30eb\u30fc":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30da\u30eb\u30fc");
                break;
            case "\u30dc\u30ea\u30d3\u30a2":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30dc\u30ea\u30d3\u30a2");
                break;
            case "\u30db\u30f3\u30b8\u30e5\u30e9\u30b9":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30db\u30f3\u30b8\u30e5\u30e9\u30b9");
                break;
            case "\u30de\u30eb\u30c6\u30a3\u30cb\u30fc\u30af":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30de\u30eb\u30c6\u30a3\u30cb\u30fc\u30af");
                break;
            case "\u30e1\u30ad\u30b7\u30b3":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u30e1\u30ad\u30b7\u30b3");
                break;
            case "\u305d\u306e\u4ed6\u4e2d\u5357\u7c73":
                setOverSee(true);
                setArea("\u4e2d\u5357\u7c73");
                setCountry("\u305d\u306e\u4ed6\u4e2d\u5357\u7c73");
                break;
            // Last run, with the seventh area literal; like the run before it, each case copies
            // its label into country and leaves local alone.
            case "\u30a2\u30e9\u30d6\u9996\u9577\u56fd\u9023\u90a6":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u30a2\u30e9\u30d6\u9996\u9577\u56fd\u9023\u90a6");
                break;
            case "\u30a4\u30a8\u30e1\u30f3":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u30a4\u30a8\u30e1\u30f3");
                break;
            case "\u30a4\u30b9\u30e9\u30a8\u30eb":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u30a4\u30b9\u30e9\u30a8\u30eb");
                break;
            case "\u30a4\u30e9\u30f3":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u30a4\u30e9\u30f3");
                break;
            case "\u30a8\u30b8\u30d7\u30c8":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u30a8\u30b8\u30d7\u30c8");
                break;
            case "\u30aa\u30de\u30fc\u30f3":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u30aa\u30de\u30fc\u30f3");
                break;
            case "\u30ab\u30bf\u30fc\u30eb":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u30ab\u30bf\u30fc\u30eb");
                break;
            case "\u30af\u30a6\u30a7\u30fc\u30c8":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u30af\u30a6\u30a7\u30fc\u30c8");
                break;
            case "\u30b5\u30a6\u30b8\u30a2\u30e9\u30d3\u30a2":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u30b5\u30a6\u30b8\u30a2\u30e9\u30d3\u30a2");
                break;
            case "\u30b7\u30ea\u30a2":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u30b7\u30ea\u30a2");
                break;
            case "\u30c1\u30e5\u30cb\u30b8\u30a2":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u30c1\u30e5\u30cb\u30b8\u30a2");
                break;
            case "\u30c8\u30eb\u30b3":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u30c8\u30eb\u30b3");
                break;
            case "\u30d0\u30fc\u30ec\u30fc\u30f3":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u30d0\u30fc\u30ec\u30fc\u30f3");
                break;
            case "\u30dc\u30c4\u30ef\u30ca":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u30dc\u30c4\u30ef\u30ca");
                break;
            case "\u5357\u30a2\u30d5\u30ea\u30ab":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u5357\u30a2\u30d5\u30ea\u30ab");
                break;
            case "\u30e2\u30ed\u30c3\u30b3":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u30e2\u30ed\u30c3\u30b3");
                break;
            case "\u30ec\u30d0\u30ce\u30f3":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u30ec\u30d0\u30ce\u30f3");
                break;
            case "\u30e8\u30eb\u30c0\u30f3":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u30e8\u30eb\u30c0\u30f3");
                break;
            case "\u305d\u306e\u4ed6\u4e2d\u8fd1\u6771/\u30a2\u30d5\u30ea\u30ab":
                setOverSee(true);
                setArea("\u4e2d\u8fd1\u6771");
                setCountry("\u305d\u306e\u4ed6\u4e2d\u8fd1\u6771/\u30a2\u30d5\u30ea\u30ab");
                break;
            // Any name not listed, the empty string included, counts as non-overseas and is stored
            // whole as the area, with country and local untouched. For example, setEachArea("X")
            // on a fresh instance gives overSee=false, area=X, country=null, local=null.
            default:
                // Sets the flag false explicitly, because a case matched in an earlier call on the
                // same instance may have left it true.
                setOverSee(false);
                setArea(area);
                break;
        }

    }
}
