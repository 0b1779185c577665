/*
 * Immutable value that holds a permission name, whether it was granted, and whether a rationale
 * should be shown to the user. Two instances are equal when all three fields match. hashCode
 * combines the same three fields, so equal instances also hash alike.
 */
package unnamed;

/**
 * 权限信息
 */
public class Permission
{
    /**
     * 权限名
     */
    public final String name;

    /**
     * 是否同意
     */
    public final boolean granted;

    /**
     * 是否需要向用户展示为什么必须拥有这个权限
     */
    public final boolean shouldShowRationale;

    Permission(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
          return true;
      } else if (o != null && getClass() == o.getClass()) {
          Permission that = (Permission) o;
          if (this.granted == that.granted) {
              if (this.shouldShowRationale == that.shouldShowRationale) {
                  // The name is compared last. A null name throws NullPointerException here, as it
                  // also does in hashCode.
                  return this.name.equals(that.name);
              } else {
                  return false;
              }
          } else {
              return false;
          }
      } else {
          return false;
      }
    }

    @Override
    public int hashCode()
    {
        int result = this.name.hashCode();
        // Example: for a name hash h, granted true and rationale false, the result is
        // 31*(31*h+1)+0.
        result = 31 * result + (this.granted ? 1 : 0);
        result = 31 * result + (this.shouldShowRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "Permission{" +
                "name='" + this.name + '\'' +
                ", granted=" + this.granted +
                ", shouldShowRequestPermissionRationale=" + this.shouldShowRationale +
                '}';
    }
}
