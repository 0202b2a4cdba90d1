// Stand-in for the support library's Fragment: the platform's own Fragment, hosted by FragmentActivity's manager.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
