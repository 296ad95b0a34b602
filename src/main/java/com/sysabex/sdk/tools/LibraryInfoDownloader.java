/*
 * Opens a resource bundled with the app by finding a class loader that can see it.
 * getResourceStream lists the classes in the app's dex file whose names contain the package name.
 * openFileByClassLoader then loads those classes one by one without initializing them and asks
 * each loader for the file. The first stream found is returned and the caller must close it; when
 * no loader yields the file or an exception is caught, the result is null.
 */
package com.sysabex.sdk.tools;

import android.content.Context;

import com.sysabex.common.models.LibraryInfo;

import dalvik.system.DexFile;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class LibraryInfoDownloader
{
    private static LibraryInfo _libInfo;

    public static InputStream getResourceStream(Context context, String file)
    {
        InputStream result = null;

        try
        {
            // The dex is opened from the installed package path and closed once the class names
            // are copied out.
            DexFile df = new DexFile(context.getPackageCodePath());
            List<String> classes = new ArrayList<>();
            for (Enumeration<String> iter = df.entries(); iter.hasMoreElements(); )
            {
                String current = iter.nextElement();
                // The test is contains, not startsWith, so a name holding the package string
                // anywhere matches; names containing & are skipped.
                if (current.contains(context.getPackageName()))
                {
                    if (!current.contains("&"))
                    {
                        classes.add(current);
                    }
                }
            }
            df.close();

            result = openFileByClassLoader(file, classes);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Tries each class's loader in turn, without initializing the class, and removes entries from
     * the list it is given.
     */
    private static InputStream openFileByClassLoader(String file, List<String> packageClasses)
    {
        InputStream result = null;

        while (result == null && packageClasses.size() > 0)
        {
            try
            {
                Class fileClass = Class.forName(packageClasses.get(0), false, LibraryInfoDownloader.class.getClassLoader());
                ClassLoader loader = fileClass.getClassLoader();

                // A class with no loader ends the search at once, leaving result null even if
                // later classes remain.
                if (loader == null)
                {
                    break;
                }

                // The name is looked up by the loader as given, for example utres/high/lock.png
                // when LockScreen asks.
                result = loader.getResourceAsStream(file);
            }
            catch (Exception | LinkageError ex)
            {
                ex.printStackTrace();
            }

            // A class whose loader lacks the file, or that cannot be loaded, is dropped and the next
            // one is tried.
            if (result == null)
            {
                packageClasses.remove(0);
            }
        }

        return result;
    }
}
