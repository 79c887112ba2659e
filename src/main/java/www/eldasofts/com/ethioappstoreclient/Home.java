/*
 * Shows the store's application list from the Firebase Realtime Database node
 * Ethio_App_Store/Application in a RecyclerView, with a banner ad and a name-prefix search.
 * onStart installs an adapter over all records, and the search button swaps in one over a query on
 * AppName, cleaning up the previous adapter first. Tapping a row opens a confirmation dialog.
 * Confirming calls downloadApk with the row's key, which reads that record once and downloads the
 * Storage object named by its AppName into an "Ethio App Store" folder on external storage,
 * showing progress in a dialog.
 */
package www.eldasofts.com.ethioappstoreclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class Home extends Fragment{

    private RecyclerView recyclerView;
    private DatabaseReference mDatabase;
    private DatabaseReference mDatabaseUsers;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private ProgressBar progressBar;
    private AdView mAdView;
    private EditText mSearchBoxInput;
    private ImageButton mSearchApkBtn;

    public Home() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        MobileAds.initialize(getContext(),
                "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        progressBar = view.findViewById(R.id.progressBar);
        // Stays visible until populateViewHolder binds a row, so it never hides if the node has no
        // records.
        progressBar.setVisibility(View.VISIBLE);

        recyclerView = view.findViewById(R.id.application_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);


        mDatabase = FirebaseDatabase.getInstance().getReference().child("Ethio_App_Store").child("Application");
        mDatabaseUsers = FirebaseDatabase.getInstance().getReference().child("Ethio_App_Store").child("Admin");
        // Keeps a local copy of this node synced, so the list can load from cache without a
        // network connection.
        mDatabase.keepSynced(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Reverses the display order, so the record that comes last in the adapter's order, which
        // is by key for the plain node, is shown at the top.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.scrollToPosition(0);


        //SearchApk Function
        mSearchBoxInput = view.findViewById(R.id.search_box_input);
        mSearchApkBtn = view.findViewById(R.id.search_people_friends_button);
        mSearchApkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String searchBoxInput = mSearchBoxInput.getText().toString().trim();
                SearchApk(searchBoxInput);

            }
        });

        return view;

    }

    private void SearchApk(String searchBoxInput) {


        Query searchApk = mDatabase.orderByChild("AppName").startAt(searchBoxInput).endAt(searchBoxInput + "\uf8ff");

        FirebaseRecyclerAdapter<Apk, ApkViewHolder> FBRA = new FirebaseRecyclerAdapter<Apk, ApkViewHolder>(
                Apk.class,
                R.layout.app_list_card_view,
                ApkViewHolder.class,
                searchApk) {
            @Override
            protected void populateViewHolder(ApkViewHolder viewHolder, final Apk model, final int position) {

                // The record's database key is captured when the row is bound and later passed to
                // downloadApk to look the record up again.
                final String post_key = getRef(position).getKey();

                // Any bound row means data has arrived, so the loading bar is hidden here rather
                // than in a completion callback.
                progressBar.setVisibility(View.INVISIBLE);

                viewHolder.setAppName(model.getAppName());
                viewHolder.setAppSize(model.getAppSize());
                viewHolder.setAppVersion(model.getAppVersion());
                viewHolder.setAppIcon(getContext(), model.getAppIcon());

                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewGroup viewGroup = v.findViewById(android.R.id.content);
                        View dialogueView = LayoutInflater.from(getContext()).inflate(R.layout.confirmation_dialog, viewGroup, false);

                        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setView(dialogueView);
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                        Button btnNo = dialogueView.findViewById(R.id.buttonNo);
                        Button btnYes = dialogueView.findViewById(R.id.buttonYes);

                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // downloadApk only registers a one-time read, so dismissing the
                                // dialog right after does not interrupt the download.
                                downloadApk(post_key);
                                alertDialog.dismiss();

                            }
                        });

                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                });

            }
        };
        // cleanup removes the old adapter's database listener; otherwise it would keep receiving
        // updates after it has been replaced.
        if (recyclerView.getAdapter() instanceof FirebaseRecyclerAdapter) {
            ((FirebaseRecyclerAdapter<?, ?>) recyclerView.getAdapter()).cleanup();
        }
        recyclerView.setAdapter(FBRA);

    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs each time the fragment becomes visible again, so returning to it replaces
        // any search results with the full list.
        FirebaseRecyclerAdapter<Apk, ApkViewHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Apk, ApkViewHolder>(
                Apk.class,
                R.layout.app_list_card_view,
                ApkViewHolder.class,
                mDatabase) {
            @Override
            protected void populateViewHolder(ApkViewHolder viewHolder, final Apk model, final int position) {

                final String post_key = getRef(position).getKey();

                progressBar.setVisibility(View.INVISIBLE);

                viewHolder.setAppName(model.getAppName());
                viewHolder.setAppSize(model.getAppSize());
                viewHolder.setAppVersion(model.getAppVersion());
                viewHolder.setAppIcon(getContext(), model.getAppIcon());

                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewGroup viewGroup = v.findViewById(android.R.id.content);
                        View dialogueView = LayoutInflater.from(getContext()).inflate(R.layout.confirmation_dialog, viewGroup, false);

                        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setView(dialogueView);
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                        Button btnNo = dialogueView.findViewById(R.id.buttonNo);
                        Button btnYes = dialogueView.findViewById(R.id.buttonYes);

                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                downloadApk(post_key);
                                alertDialog.dismiss();

                            }
                        });

                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                });

            }
        };

        recyclerView.scrollToPosition(0);
        if (recyclerView.getAdapter() instanceof FirebaseRecyclerAdapter) {
            ((FirebaseRecyclerAdapter<?, ?>) recyclerView.getAdapter()).cleanup();
        }
        recyclerView.setAdapter(firebaseRecyclerAdapter);

    }

    /**
     * Must be public and static with a View constructor, because the adapter creates holders
     * reflectively from the class passed in.
     */
    public static class ApkViewHolder extends RecyclerView.ViewHolder{
        View mView;
        public ApkViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }
        public void setAppName (String AppName){
            TextView appName = mView.findViewById(R.id.app_name_textview);
            appName.setText(AppName);
        }
        public void setAppSize(String AppSize){
            TextView appSize = mView.findViewById(R.id.app_size_textview);
            appSize.setText(AppSize);
        }
        public void setAppVersion(String AppVersion){
            TextView appVersion = mView.findViewById(R.id.app_version_textview);
            // Adds a "V: " prefix, so a version of "1.2" shows as "V: 1.2".
            appVersion.setText("V: " + AppVersion);
        }
        public void setAppIcon (final Context ctx, final String AppIcon){
            final ImageView post_app_icon = mView.findViewById(R.id.app_icon);
            // The first attempt uses only Picasso's cache; on a cache miss, onError loads the same
            // URL again from the network.
            Picasso.with(ctx).load(AppIcon).networkPolicy(NetworkPolicy.OFFLINE).into(post_app_icon, new Callback() {
                @Override
                public void onSuccess() {
                }
                @Override
                public void onError() {
                    Picasso.with(ctx).load(AppIcon).into(post_app_icon);
                }
            });
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links, and the appended separator stops a sibling
     * such as "Ethio App Store2" from passing the prefix test; if a path cannot be resolved, the
     * result is false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs after the user confirms; the key selects one record under the Application node.
     */
    private void downloadApk(final String post_key){

        // Reads the record once, so a later change to it starts no further download.
        mDatabase.child(post_key).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // AppName names both the Storage object and the local file; if the field is
                // missing, the value is null and string concatenation turns it into "null".
                final String APKName = (String) dataSnapshot.child("AppName").getValue();

                FirebaseStorage storage = FirebaseStorage.getInstance();
                StorageReference storageReference = storage.getReferenceFromUrl("gs://app-store-bucket.example/Application/" + APKName);

                // Created before the path check, so each exit path below dismisses it.
                final ProgressDialog pd = new ProgressDialog(getContext());
                pd.setTitle("Please Wait!");
                pd.setIndeterminate(true);
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setCanceledOnTouchOutside(false);
                pd.show();

                // mkdirs also creates any missing parent directories.
                final File DIR = new File(Environment.getExternalStorageDirectory(), "Ethio App Store"); // created folder name.

                if (!DIR.exists()){
                    DIR.mkdirs();
                }

                // For example, an AppName of "Foo" gives "Ethio App Store/Foo.apk"; a name such as
                // "../x" resolves outside the folder and is rejected below.
                final File localFile = new File(DIR,  APKName + ".apk");

                if (!isInsideFolder(DIR, localFile)) {
                    Toast.makeText(getContext(), "Failed to Download", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                    return;
                }

                // Runs alongside getFile rather than before it; only its failure listener acts, so
                // a missing object can show this toast as well as getFile's failure toast.
                storageReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Toast.makeText(pd.getContext(), "Failed to Download", Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                    }
                });

                storageReference.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {

                        if(localFile.canRead()){
                            pd.dismiss();
                        }

                        // Dismisses the dialog whether or not the file is readable.
                        pd.dismiss();

                        Toast.makeText(pd.getContext(), "Download Completed", Toast.LENGTH_SHORT).show();

                        // The user may have left the screen by now; the snackbar needs its view.
                        if (getView() == null) {
                            return;
                        }

                        // An indefinite snackbar stays on screen until its action is tapped;
                        // tapping the action dismisses it, so the empty listener only adds the Ok
                        // button.
                        Snackbar.make(getView(), "Downloaded app is stored in File manager / Ethio App Store folder.", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Ok", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .setActionTextColor(getResources().getColor(android.R.color.holo_red_light ))
                                .show();

                    }
                })

                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                Toast.makeText(pd.getContext(), "Fail to Download", Toast.LENGTH_SHORT).show();
                                pd.dismiss();
                            }
                        }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {

                        // For example, 512 of 2048 bytes gives 25.0; the int cast truncates, so
                        // 99.9 shows as 99%.
                        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                        int currentprogress = (int) progress;
                        pd.setMessage("(" + currentprogress + "%) Downloading...");

                    }
                });

            }
            // A cancelled read shows nothing, and no progress dialog exists yet, because the
            // dialog is created only in onDataChange.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
