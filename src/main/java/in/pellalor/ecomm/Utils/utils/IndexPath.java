package in.pellalor.ecomm.Utils.utils;

/**
 * A position in a sectioned list: a section header (no row) or a row inside a section.
 */
public class IndexPath {

    private final Integer section;
    private final Integer row;

    public IndexPath(int section) {
        this.section = section;
        this.row = null;
    }

    /**
     * Row comes before section here.
     */
    public IndexPath(int row, int section) {
        this.section = section;
        this.row = row;
    }

    public Integer getSection() {
        return section;
    }

    public int getSectionValue() {
        // section is never null, because both constructors take an int.
        return section;
    }

    public int getRowValue() {
        // A section header reports -1 as its row.
        return row == null ? -1 : row;
    }

    public boolean isSectionHeader() {
        return row == null;
    }
}
