// Stand-in for androidx's DocumentFile: a document.
package androidx.documentfile.provider;

public abstract class DocumentFile {
}
