// Replacement for the Zest graph viewer API, written for this project.
package org.eclipse.zest.core.viewers;

import java.util.Objects;

/** A connection between two node data objects. */
public final class EntityConnectionData
{
  public final Object source;
  public final Object dest;

  public EntityConnectionData(Object aSource, Object aDest)
  {
    this.source = aSource;
    this.dest = aDest;
  }

  @Override
  public boolean equals(Object aOther)
  {
    return aOther instanceof EntityConnectionData lData && Objects.equals(source, lData.source)
        && Objects.equals(dest, lData.dest);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(source, dest);
  }
}
