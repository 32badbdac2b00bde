/*
 * Reads the same book response with Jackson's streaming token parser instead of building a tree,
 * and fills the inherited book, chapters, volumes, chapterRefs, result, message and isReload.
 * parse seeds a ShelfBookItem with fixed defaults and the current user id, then walks the
 * top-level object. It hands Data to parseData, which routes each known array to parseChapters,
 * parseVolumes, parseUnits or parseChapterRefs. Every loop keeps one cursor rule: a reader is
 * entered with the parser on its value's first token and leaves it on that value's closing token.
 * The caller's next nextToken() then lands on the following field name. Unknown object or array
 * values go through JsonSkipper to keep this alignment, while an unknown scalar is already
 * consumed.
 */
package com.jaltelio.QDReader.component.parser;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.VolumeInfo;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.IOException;
import java.util.ArrayList;

public class BookResponseParser extends BookResponse {

    @Override
    public boolean parse(String rawJson) {
        // Stays true unless an exception is caught. A non-zero Result returns false directly.
        boolean parsed = true;

        this.rawJson = rawJson;

        // The book is rebuilt on each call and seeded before any JSON is read, so these values
        // stand when the response lacks the matching keys: type "qd", source 0, sync state -1,
        // flag 1, and the current user's id. chapters and volumes are also reset here, while
        // chapterRefs is not.
        this.book = new ShelfBookItem();
        this.book.bookType = "qd";
        this.book.sourceType = 0;
        this.book.syncState = -1;
        this.book.bookFlag = 1;
        this.book.userId = QDUserManager.getInstance().getUserId();
        this.chapters = new ArrayList<>();
        this.volumes = new ArrayList<>();

        try {
            // A parser starts before the first token, so one nextToken() is needed before the
            // shape check. Any top-level value other than an object skips the loop and returns
            // true. For example, "[]" yields only the seeded book and empty lists.
            JsonParser jsonParser = (new JsonFactory()).createParser(rawJson);

            JsonToken firstToken = jsonParser.nextToken();

            if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {

                while (true) {

                    // Each pass reads a field name, then advances onto its value, so every handler
                    // below starts on the value token.
                    if (jsonParser.nextToken() == JsonToken.END_OBJECT) {
                        break;
                    }

                    String fieldName = jsonParser.getCurrentName();

                    firstToken = jsonParser.nextToken();

                    // Top-level names match ignoring case, so "data" and "DATA" both reach
                    // parseData.
                    if (fieldName.equalsIgnoreCase("Data")) {
                        parseData(jsonParser);
                    } else if (fieldName.equalsIgnoreCase("Result")) {
                        // Fields are handled in document order. If Data comes before a non-zero
                        // Result, book and the lists are already filled when false is returned.
                        // With no Result key, result keeps its current value, 0 on a fresh object,
                        // and parsing succeeds.
                        this.result = jsonParser.getIntValue();
                        if (this.result != 0) {
                            return false;
                        }
                    } else if (fieldName.equalsIgnoreCase("Message")) {
                        this.message = jsonParser.getValueAsString();
                    } else {
                        // Unknown keys: containers are skipped whole so the loop stays aligned,
                        // and scalars need nothing because their single token was consumed above.
                        if (firstToken == JsonToken.START_ARRAY) {
                            JsonSkipper.skipArray(jsonParser);
                        } else if (firstToken == JsonToken.START_OBJECT) {
                            JsonSkipper.skipObject(jsonParser);
                        }
                    }
                }

            }
            jsonParser.close();

        } catch (Exception e) {
            // A Jackson or conversion error is logged and turns the outcome into false, for
            // example getIntValue on a text token or Long.valueOf on bad text. Fields filled so
            // far are kept.
            Logger.exception(e);
            parsed = false;
        }
        return parsed;
    }

    /**
     * Reads the Data object into book, isReload and the lists; does nothing unless getCurrentToken() reports
     * START_OBJECT.
     */
    private void parseData(JsonParser jsonParser) throws IOException {

        JsonToken firstToken;
        String fieldName;

        if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {

            while (true) {

                if (jsonParser.nextToken() == JsonToken.END_OBJECT) {
                    break;
                }

                fieldName = jsonParser.getCurrentName();
                firstToken = jsonParser.nextToken();

                // Data keys match ignoring case, unlike the short chapter and volume keys below,
                // which must match exactly.
                if (fieldName.equalsIgnoreCase("BookId")) {
                    // getLongValue needs a numeric token. A quoted id such as "123" throws and
                    // fails the whole parse.
                    book.qdBookId = jsonParser.getLongValue();
                } else if (fieldName.equalsIgnoreCase("BookName")) {
                    // getText returns the current token's text, so a JSON null here becomes the
                    // string "null".
                    book.bookName = jsonParser.getText();
                } else if (fieldName.equalsIgnoreCase("IsReload")) {
                    isReload = jsonParser.getIntValue();
                } else if (fieldName.equalsIgnoreCase("Author")) {
                    book.author = jsonParser.getText();
                } else if (fieldName.equalsIgnoreCase("From")) {
                } else if (fieldName.equalsIgnoreCase("BookStatus")) {
                    book.bookStatus = jsonParser.getText();
                } else if (fieldName.equalsIgnoreCase("Chapters")) {
                    // Each reader returns at once when its value is not an array, for instance
                    // null. chapters and volumes then stay the empty lists parse created, and
                    // chapterRefs is left as it was.
                    parseChapters(jsonParser);
                } else if (fieldName.equalsIgnoreCase("Volumes")) {
                    parseVolumes(jsonParser);
                } else if (fieldName.equalsIgnoreCase("Units")) {
                    // Units are walked only to move past them, and nothing is stored.
                    parseUnits(jsonParser);
                } else if (fieldName.equalsIgnoreCase("MChapters")) {
                    parseChapterRefs(jsonParser);
                } else {
                    if (firstToken == JsonToken.START_ARRAY) {
                        JsonSkipper.skipArray(jsonParser);
                    } else if (firstToken == JsonToken.START_OBJECT) {
                        JsonSkipper.skipObject(jsonParser);
                    }
                }
            }
        }
    }

    /**
     * Reads the Chapters array into ChapterInfo objects appended to chapters. c, n, v, p, t, w, vc
     * and o are stored. cci, ui, pn and ccs are consumed without use.
     */
    private void parseChapters(JsonParser jsonParser) throws IOException {
        JsonToken firstToken;
        ChapterInfo ci;
        String fieldName;

        if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            while (true) {
                if (jsonParser.nextToken() == JsonToken.END_ARRAY) {
                    break;
                }

                // A fresh ChapterInfo is made for each element, but only an element that opens an
                // object is filled and added.
                ci = new ChapterInfo();

                if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {

                    while (true) {

                        if (jsonParser.nextToken() == JsonToken.END_OBJECT) {
                            break;
                        }

                        fieldName = jsonParser.getCurrentName();
                        firstToken = jsonParser.nextToken();

                        if (fieldName.equals("c")) {
                            ci.chapterId = jsonParser.getLongValue();
                        } else if (fieldName.equals("n")) {
                            ci.chapterName = jsonParser.getText();
                        } else if (fieldName.equals("cci")) {
                        } else if (fieldName.equals("v")) {
                            ci.vipFlag = jsonParser.getIntValue();
                        } else if (fieldName.equals("p")) {
                            // getIntValue truncates a fractional price, so 12.9 is stored as 12.
                            ci.price = jsonParser.getIntValue();
                        } else if (fieldName.equals("t")) {
                            ci.updateTime = jsonParser.getLongValue();
                        } else if (fieldName.equals("w")) {
                            ci.wordsCount = jsonParser.getIntValue();
                        } else if (fieldName.equals("vc")) {
                            ci.volumeCode = jsonParser.getText();
                        } else if (fieldName.equals("ui")) {

                        } else if (fieldName.equals("pn")) {

                        } else if (fieldName.equals("ccs")) {

                        } else if (fieldName.equals("o")) {
                            // getText covers both a quoted and a bare number, so "12" and 12 both
                            // set showOrder to 12. Empty text leaves showOrder unchanged. Text
                            // that is not a number throws NumberFormatException and fails the
                            // whole parse.
                            String showOrder = jsonParser.getText();
                            if (showOrder != null && showOrder.length() > 0) {
                                ci.showOrder = Long.valueOf(showOrder);
                            }
                        } else {
                            if (firstToken == JsonToken.START_ARRAY) {
                                JsonSkipper.skipArray(jsonParser);
                            } else if (firstToken == JsonToken.START_OBJECT) {
                                JsonSkipper.skipObject(jsonParser);
                            }
                        }
                    }
                    // Added only after its closing brace, so chapters keeps the array's order and
                    // each entry has all its fields set.
                    this.chapters.add(ci);
                }
            }
        }
    }

    /**
     * Same pattern for Volumes. Only VolumeCode and VolumeName are kept, with exact-case keys, and
     * each object becomes one VolumeInfo appended to volumes in array order.
     */
    private void parseVolumes(JsonParser jsonParser) throws IOException {

        JsonToken firstToken;
        VolumeInfo vi;
        String fieldName;

        if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            while (true) {

                if (jsonParser.nextToken() == JsonToken.END_ARRAY) {
                    break;
                }

                vi = new VolumeInfo();
                if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
                    while (true) {
                        if (jsonParser.nextToken() == JsonToken.END_OBJECT) {
                            break;
                        }
                        fieldName = jsonParser.getCurrentName();
                        firstToken = jsonParser.nextToken();
                        if (fieldName.equals("VolumeCode")) {
                            vi.volumeCode = jsonParser.getText();
                        } else if (fieldName.equals("VolumeName")) {
                            vi.volumeName = jsonParser.getText();
                        } else {
                            if (firstToken == JsonToken.START_ARRAY) {
                                JsonSkipper.skipArray(jsonParser);
                            } else if (firstToken == JsonToken.START_OBJECT) {
                                JsonSkipper.skipObject(jsonParser);
                            }
                        }
                    }
                    this.volumes.add(vi);
                }
            }
        }
    }

    /**
     * Moves the parser past the Units array. UnitId, UnitName and WordsCount values are consumed
     * and dropped, and other container values are skipped.
     */
    private void parseUnits(JsonParser jsonParser) throws IOException {

        if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {

            while (true) {
                if (jsonParser.nextToken() == JsonToken.END_ARRAY) {
                    break;
                }

                if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
                    while (true) {
                        if (jsonParser.nextToken() == JsonToken.END_OBJECT) {
                            break;
                        }
                        String fieldName = jsonParser.getCurrentName();
                        JsonToken firstToken = jsonParser.nextToken();
                        if (fieldName.equals("UnitId")) {

                        } else if (fieldName.equals("UnitName")) {

                        } else if (fieldName.equals("WordsCount")) {

                        } else {
                            if (firstToken == JsonToken.START_ARRAY) {
                                JsonSkipper.skipArray(jsonParser);
                            } else if (firstToken == JsonToken.START_OBJECT) {
                                JsonSkipper.skipObject(jsonParser);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads MChapters into ChapterRef objects. Each holds a chapter id from c, a timestamp from t
     * and a back-reference to this response.
     */
    private void parseChapterRefs(JsonParser jsonParser) throws IOException {
        JsonToken firstToken;
        ChapterRef cref;
        String fieldName;
        if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            // The list is created only when the value is an array and replaces any earlier one.
            // Otherwise chapterRefs keeps its old value, null on a fresh object.
            this.chapterRefs = new ArrayList<>();

            while (true) {

                if (jsonParser.nextToken() == JsonToken.END_ARRAY) {
                    break;
                }

                if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
                    // Unlike parseChapters, the object is created only after an opening brace is
                    // seen, so non-object elements allocate nothing.
                    cref = new ChapterRef(this);

                    while (true) {
                        if (jsonParser.nextToken() == JsonToken.END_OBJECT) {
                            break;
                        }
                        fieldName = jsonParser.getCurrentName();
                        firstToken = jsonParser.nextToken();

                        if (fieldName.equals("c")) {
                            cref.chapterId = jsonParser.getLongValue();
                        } else if (fieldName.equals("t")) {
                            cref.timestamp = jsonParser.getLongValue();
                        } else {
                            if (firstToken == JsonToken.START_ARRAY) {
                                JsonSkipper.skipArray(jsonParser);
                            } else if (firstToken == JsonToken.START_OBJECT) {
                                JsonSkipper.skipObject(jsonParser);
                            }
                        }
                    }
                    this.chapterRefs.add(cref);
                }
            }
        }
    }

}
