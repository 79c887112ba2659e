/*
 * Gathers every NameResolverProvider implementation once, in the static initializer, and exposes
 * them as one combined zzbq through zzczy. On runtimes other than Android it uses ServiceLoader
 * with the zzb class loader, which maps the standard service file name onto a HACKED-META-INF
 * path. On Android it creates io.grpc.internal.DnsNameResolverProvider by reflection if that class
 * is present. The providers are sorted by the reverse of zzbs's ordering into an unmodifiable list
 * that zza wraps. zza asks the providers in list order, and both of its methods check through
 * zzdne.zza that the list is not empty before using it.
 */
package io.grpc;

import com.google.android.gms.internal.zzdne;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

public abstract class NameResolverProvider extends zzbq {
   private static zzd<Integer> zzppg;
   /**
    * Built once during class initialization and shared by every caller of zzczy.
    */
   private static final zzbq zzppi;
   /**
    * Sorted and unmodifiable, so the order that zza walks cannot change after initialization.
    */
   private static final List<NameResolverProvider> zzpph;

   static {
      zzppg = zzbq.zzppg;

      // Passing this loader makes ServiceLoader read the HACKED-META-INF service file when it asks
      // for the META-INF one.
      NameResolverProvider.zzb classLoader = new NameResolverProvider.zzb(NameResolverProvider.class.getClassLoader());
      Iterable<NameResolverProvider> providers;
      if(!zzaiz()) {
         providers = ServiceLoader.load(NameResolverProvider.class, classLoader);
      } else {
         providers = zzczl();
      }

      // ServiceLoader creates each provider lazily as the iterator advances, so all instantiation
      // happens inside this loop.
      ArrayList<NameResolverProvider> list = new ArrayList<>();
      Iterator<NameResolverProvider> iterator = providers.iterator();

      while(iterator.hasNext()) {
         list.add(iterator.next());
      }

      // With the reverse of zzbs's ordering, the provider that zzbs ranks highest comes first, so
      // zza tries it first and zzczx delegates to it.
      Collections.sort(list, Collections.reverseOrder(new zzbs()));
      zzpph = Collections.unmodifiableList(list);
      zzppi = new NameResolverProvider.zza(zzpph);
   }

   // True when running on Android, detected by the presence of android.app.Application.
   private static boolean zzaiz() {
      try {
         // Passing false only looks the class up without initializing it; any exception, such as
         // ClassNotFoundException, is treated as not running on Android.
         Class.forName("android.app.Application", false, NameResolverProvider.class.getClassLoader());
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   // On Android the DNS provider is loaded directly instead of through ServiceLoader.
   private static Iterable<NameResolverProvider> zzczl() {
      ArrayList<NameResolverProvider> providers = new ArrayList<>();

      // If the DNS provider class is absent, the list stays empty, and zza's non-empty check
      // reports this on first use.
      try {
         Class<?> klass = Class.forName("io.grpc.internal.DnsNameResolverProvider");
         providers.add(zzl(klass));
      } catch (ClassNotFoundException e) {
      }

      return providers;
   }

   public static zzbq zzczy() {
      return zzppi;
   }

   /**
    * Requires a public no-argument constructor; any Throwable, including errors, is wrapped in a
    * ServiceConfigurationError that names the class.
    */
   private static NameResolverProvider zzl(Class<?> klass) {
      try {
         return klass.asSubclass(NameResolverProvider.class).getConstructor().newInstance();
      } catch (Throwable e) {
         throw new ServiceConfigurationError("Provider " + klass.getName() + " could not be instantiated: " + e, e);
      }
   }

   protected abstract int zzczn();

   static final class zza extends zzbq {
      private final List<NameResolverProvider> zzpph;

      public zza(List<NameResolverProvider> providers) {
         this.zzpph = providers;
      }

      /**
       * Precondition for both lookup methods below; the message is passed to zzdne.zza along with
       * the emptiness test.
       */
      private final void zzczz() {
         zzdne.zza(!this.zzpph.isEmpty(), "No NameResolverProviders found via ServiceLoader, including for DNS. This is probably due to a broken build. If using ProGuard, check your configuration");
      }

      // Returns the first resolver that any provider, in priority order, creates for the URI.
      @Override
      public final zzbp zza(URI targetUri, io.grpc.zza params) {
         this.zzczz();
         Iterator<NameResolverProvider> iterator = this.zzpph.iterator();

         zzbp resolver;
         do {
            if(!iterator.hasNext()) {
               return null;
            }

            // A provider that returns null is skipped, so the loop ends at the first non-null
            // resolver, or returns null once every provider has declined.
            resolver = iterator.next().zza(targetUri, params);
         } while(resolver == null);

         return resolver;
      }

      @Override
      public final String zzczx() {
         this.zzczz();
         // Index 0 is the first provider after the reverse sort; the check above keeps get(0) from
         // running on an empty list.
         return this.zzpph.get(0).zzczx();
      }
   }

   // Redirects lookups of the provider service file to its HACKED-META-INF copy.
   static final class zzb extends ClassLoader {
      private final String zzpoh;
      private final String zzpoi;

      public zzb(ClassLoader parent) {
         super(parent);
         this.zzpoh = "META-INF/services/io.grpc.NameResolverProvider";
         this.zzpoi = "HACKED-META-INF/services/io.grpc.NameResolverProvider";
      }

      @Override
      protected final URL findResource(String name) {
         // Only the exact service file name is redirected to the parent's HACKED-META-INF
         // resource; every other name takes the normal lookup.
         return this.zzpoh.equals(name)?this.getParent().getResource(this.zzpoi):super.findResource(name);
      }

      @Override
      protected final Enumeration<URL> findResources(String name) throws IOException {
         return this.zzpoh.equals(name)?this.getParent().getResources(this.zzpoi):super.findResources(name);
      }

      @Override
      public final Class<?> loadClass(String className) throws ClassNotFoundException {
         // Every class is loaded by the parent, so this loader changes only where the service
         // files are found.
         return this.getParent().loadClass(className);
      }
   }
}
