// Stands in for Luban's CompressionPredicate (top.zibin:Luban is not on Maven Central).
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
