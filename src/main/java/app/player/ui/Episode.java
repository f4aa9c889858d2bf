/*
 * Value type for one episode entry with a title, a url and a fallback string, compared and hashed
 * over all three.
 */
package app.player.ui;

public final class Episode {

    public final String title;

    public final String url;

    public final String fallback;

    public Episode(String str, String str2, String str3) {
        this.title = str;
        this.url = str2;
        this.fallback = str3;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // All three fields are dereferenced, so a null field makes equals and hashCode throw
        // NullPointerException.
        return (obj instanceof Episode) && this.title.equals(((Episode) obj).title) && this.url.equals(((Episode) obj).url) && this.fallback.equals(((Episode) obj).fallback);
    }

    public final int hashCode() {
        return this.fallback.hashCode() + ((this.url.hashCode() + (this.title.hashCode() * 31)) * 31);
    }

    public final String toString() {
        return "Episode(title=" + this.title + ", url=" + this.url + ", fallback=" + this.fallback + ")";
    }
}
