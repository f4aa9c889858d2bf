/*
 * Immutable value holding the left, right and bottom system bar insets in pixels, compared and
 * hashed over all three fields.
 */
package app.player.ui;

public final class BarInsets {

    public final int left;

    public final int right;

    public final int bottom;

    public BarInsets(int left, int right, int bottom) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BarInsets)) {
            return false;
        }
        BarInsets other = (BarInsets) obj;
        if (this.left != other.left) {
            return false;
        }
        if (this.right != other.right) {
            return false;
        }
        return this.bottom == other.bottom;
    }

    /**
     * Standard 31-multiplier combination: for (1, 2, 3) it gives (1*31 + 2)*31 + 3 = 1026, so
     * equal insets always hash equally.
     */
    public final int hashCode() {
        return Integer.hashCode(this.bottom) + ((Integer.hashCode(this.right) + (Integer.hashCode(this.left) * 31)) * 31);
    }

    public final String toString() {
        return "BarInsets(left=" + this.left + ", right=" + this.right + ", bottom=" + this.bottom + ")";
    }
}
