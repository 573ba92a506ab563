// Stand-in for the support library's DocumentFile: a document.
package l0;

public abstract class a {
}
