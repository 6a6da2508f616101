/*
 * Resolves classes from short text descriptors and inspects their declared fields and methods
 * through reflection. resolveClass turns a descriptor into a Class: one-character codes map to
 * primitive types, a prefixed name maps to the runtime class of a system service named by a
 * Context constant, and any other name is trimmed, rewritten and loaded with Class.forName.
 * hasMember splits a delimited spec into owner, member name and parameter descriptors, resolves
 * each through resolveClass, then walks the superclass chain. listMemberNames lists one class's
 * own member names, filtered by case-insensitive keyword fragments. Lookup errors are caught and
 * reported as false, null or an empty list.
 */
package com.dalveren.shpssdk.device;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.XorHexCodec;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReflectionUtils {
    // Looks for a declared field or method in the class and its superclasses
    private static boolean hasMemberInHierarchy(Class cls, String str, List<Class> list, boolean z) {
        // The recursion ends here: the superclass of Object, of an interface or of a primitive is
        // null, so a search that reaches the top of the chain returns false.
        if (cls == null || TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            if (!z) {
                try {
                    cls.getDeclaredField(str);
                    return true;
                } catch (NoSuchFieldException unused) {
                    // A field lookup needs no parameter types, so null is passed on up the chain.
                    return hasMemberInHierarchy(cls.getSuperclass(), str, null, false);
                }
            } else {
                try {
                    // Parameter types must match exactly and in list order; a method whose
                    // declared parameter is a supertype of a listed class is not found.
                    cls.getDeclaredMethod(str, (Class[]) list.toArray(new Class[list.size()]));
                    return true;
                } catch (NoSuchMethodException unused2) {
                    return hasMemberInHierarchy(cls.getSuperclass(), str, list, true);
                }
            }
        } catch (Throwable unused3) {
            return false;
        }
    }

    /**
     * z true lists methods, false lists fields. str2 holds keyword fragments joined by an encoded
     * separator. Each fragment is lowercased, and a name is kept if its lowercased form contains
     * any fragment. For example, with the fragments "id" and "name", getDeviceId is kept and
     * toString is dropped. An empty str2 keeps every name, and an unresolved class gives an empty
     * list.
     */
    public static List<String> listMemberNames(Context context, String str, String str2, boolean z) {
        boolean z2;
        ArrayList arrayList = new ArrayList();
        try {
            Class resolveClass = resolveClass(context, str);
            if (resolveClass == null) {
                return arrayList;
            }
            // Only members declared by this exact class are listed; inherited ones are not, unlike
            // the hierarchy walk used by hasMember.
            AccessibleObject[] accessibleObjectArr = z ? resolveClass.getDeclaredMethods() : resolveClass.getDeclaredFields();
            if (accessibleObjectArr.length <= 0) {
                return arrayList;
            }
            String[] split = TextUtils.isEmpty(str2) ? null : str2.split(XorHexCodec.decodeXor("5B", "wvuvvvuuw"));
            ArrayList arrayList2 = new ArrayList();
            // Empty fragments are skipped and repeated fragments are kept once after lowercasing,
            // so "ID" and "id" count as one filter.
            if (split != null && split.length > 0) {
                for (String str3 : split) {
                    if (!TextUtils.isEmpty(str3) && !arrayList2.contains(str3.toLowerCase())) {
                        arrayList2.add(str3.toLowerCase());
                    }
                }
            }
            for (AccessibleObject accessibleObject : accessibleObjectArr) {
                String name = ((Member) accessibleObject).getName();
                if (!TextUtils.isEmpty(name)) {
                    boolean z3 = false;
                    // With no fragments left after filtering, every non-empty name passes.
                    if (arrayList2.isEmpty()) {
                        z2 = true;
                    } else {
                        Iterator it = arrayList2.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                z2 = false;
                                break;
                            }
                            if (name.toLowerCase().contains((String) it.next())) {
                                z2 = true;
                                break;
                            }
                        }
                    }
                    // Overloaded methods share one name, so the contains check keeps each name
                    // only once, at its first position in the reflection order.
                    if (z2 && !arrayList.contains(name)) {
                        z3 = true;
                    }
                    if (z3) {
                        arrayList.add(name);
                    }
                }
            }
            return arrayList;
        } catch (Throwable th) {
            th.printStackTrace();
            return arrayList;
        }
    }

    public static Class resolveClass(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // For a one-character string, String.hashCode equals that character's code, so these
        // comparisons pick the candidate character cheaply before equals confirms the exact match.
        int hashCode = str.hashCode();
        char c;
        // Single-character names resolve to primitive types
        if (str.length() == 1) {
            if (hashCode != 67) {
                if (hashCode != 68) {
                    if (hashCode != 70) {
                        if (hashCode != 73) {
                            if (hashCode != 74) {
                                if (hashCode != 83) {
                                    if (hashCode != 90) {
                                        c = 65535;
                                    } else if (str.equals(XorHexCodec.decodeXor("2C", "vuwuvuuwu"))) {
                                        c = 0;
                                    } else {
                                        c = 65535;
                                    }
                                } else if (str.equals(XorHexCodec.decodeXor("25", "vuwwuwwww"))) {
                                    c = 3;
                                } else {
                                    c = 65535;
                                }
                            } else if (str.equals(XorHexCodec.decodeXor("3C", "vuuvwvwuw"))) {
                                c = 4;
                            } else {
                                c = 65535;
                            }
                        } else if (str.equals(XorHexCodec.decodeXor("3C", "uuuvuvuwv"))) {
                            c = 2;
                        } else {
                            c = 65535;
                        }
                    } else if (str.equals(XorHexCodec.decodeXor("31", "wuuvwwwwv"))) {
                        c = 5;
                    } else {
                        c = 65535;
                    }
                } else if (str.equals(XorHexCodec.decodeXor("33", "wuvwwwuwv"))) {
                    c = 6;
                } else {
                    c = 65535;
                }
            } else if (str.equals(XorHexCodec.decodeXor("34", "wwvvuwuvu"))) {
                c = 1;
            } else {
                c = 65535;
            }
            // c selects one of seven primitive types; an unmatched one-character name returns null
            // and is never passed to Class.forName.
            switch (c) {
                case 0:
                    return Boolean.TYPE;
                case 1:
                    return Character.TYPE;
                case 2:
                    return Integer.TYPE;
                case 3:
                    return Short.TYPE;
                case 4:
                    return Long.TYPE;
                case 5:
                    return Float.TYPE;
                case 6:
                    return Double.TYPE;
                default:
                    return null;
            }
        } else {
            // Names with this prefix resolve to the class of the system service named by a Context constant
            if (str.startsWith(XorHexCodec.decodeXor("24", "wuvuuvvuw"))) {
                try {
                    // The rest of the name after the one-character prefix is read as a static
                    // field of Context. Its String value is passed to getSystemService. A null
                    // context, a non-String field or a missing service all end in null.
                    Object staticField = ReflectUtils.getStaticField(Context.class, str.substring(1));
                    if (context != null && staticField instanceof String) {
                        Object systemService = context.getSystemService((String) staticField);
                        if (systemService != null) {
                            // The concrete implementation class is returned, not the declared
                            // manager type, so later member lookups see the implementation's own
                            // methods.
                            return systemService.getClass();
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                return null;
            }
            // One leading and one trailing marker character are stripped if present, then every
            // match of an encoded regular expression is replaced before loading.
            if (str.startsWith(XorHexCodec.decodeXor("3B", "wuwuvuuuw"))) {
                str = str.substring(1);
            }
            if (str.endsWith(XorHexCodec.decodeXor("4E", "uwuuwuvww"))) {
                str = str.substring(0, str.length() - 1);
            }
            String replaceAll = str.replaceAll(XorHexCodec.decodeXor("58", "wuuwwvvvw"), XorHexCodec.decodeXor("5B", "uvuwuuuww"));
            try {
                // Class.forName loads through this class's loader and initializes the class; any
                // failure is logged and returns null.
                return Class.forName(replaceAll);
            } catch (Throwable th2) {
                th2.printStackTrace();
                return null;
            }
        }
    }

    /**
     * str is split on an encoded separator: part 0 names the owner class, part 1 the member, and
     * parts 2 onward the parameter types, used only when z is true. Fewer than two parts, an
     * unresolved owner or an empty member name gives false. With z false, any extra parts are
     * ignored.
     */
    public static boolean hasMember(Context context, String str, boolean z) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            String[] split = str.split(XorHexCodec.decodeXor("59", "uwuwuuuwv"));
            if (split.length <= 1) {
                return false;
            }
            Class resolveClass = resolveClass(context, split[0]);
            if (resolveClass == null) {
                return false;
            }
            String str2 = split[1];
            if (TextUtils.isEmpty(str2)) {
                return false;
            }
            ArrayList arrayList = new ArrayList();
            if (z) {
                for (int i = 2; i < split.length; i++) {
                    // One unresolvable parameter descriptor fails the whole check instead of
                    // searching with a shorter signature.
                    Class resolveClass2 = resolveClass(context, split[i]);
                    if (resolveClass2 == null) {
                        return false;
                    }
                    arrayList.add(resolveClass2);
                }
            }
            return hasMemberInHierarchy(resolveClass, str2, arrayList, z);
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }
}
