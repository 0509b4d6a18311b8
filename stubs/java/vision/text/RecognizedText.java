// Stand-in for ML Kit's recognised text (ML Kit is not served): text blocks, each with its lines and bounds.
package vision.text;

import android.graphics.Rect;

import java.util.List;

public class RecognizedText {
    private final List<Block> blocks;

    public RecognizedText(List<Block> blocks) {
        this.blocks = blocks;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    public static class Block {
        private final List<Line> lines;
        private final Rect boundingBox;

        public Block(List<Line> lines, Rect boundingBox) {
            this.lines = lines;
            this.boundingBox = boundingBox;
        }

        public List<Line> getLines() {
            return lines;
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }
    }

    public static class Line {
        private final String text;

        public Line(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
