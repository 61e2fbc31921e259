/*
 * Links the app's 26 layout resources to their data-binding classes, and resolves binding property
 * names and view tags for the androidx data-binding library. getDataBinder turns a resource id
 * into a local index from 1 to 26 through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root
 * view's tag against the matching "layout/<name>_0" string before building that layout's binding.
 * getLayoutId goes the other way, from such a tag string back to a resource id, through
 * InnerLayoutIdLookup. convertBrIdToString maps numeric property ids to names through
 * InnerBrLookup. Every table is filled in a static initializer and is only read afterward.
 */
package br.ind.scenario.embrace2;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.databinding.ActivityItemBindingImpl;
import br.ind.scenario.embrace2.databinding.ActivityPowerOnItemBindingImpl;
import br.ind.scenario.embrace2.databinding.AnalogicalVolumeItemBindingImpl;
import br.ind.scenario.embrace2.databinding.BotaoAtividadeViewBindingImpl;
import br.ind.scenario.embrace2.databinding.DigitalVolumeItemBindingImpl;
import br.ind.scenario.embrace2.databinding.EmbraceMenuTabBindingImpl;
import br.ind.scenario.embrace2.databinding.EquipmentsActivityItemBindingImpl;
import br.ind.scenario.embrace2.databinding.EquipmentsCurtainItemBindingImpl;
import br.ind.scenario.embrace2.databinding.EquipmentsCurtainsItemBindingImpl;
import br.ind.scenario.embrace2.databinding.EquipmentsDeviceItemBindingImpl;
import br.ind.scenario.embrace2.databinding.EquipmentsRoomItemBindingImpl;
import br.ind.scenario.embrace2.databinding.FragmentDispositivoTemplateBindingImpl;
import br.ind.scenario.embrace2.databinding.FragmentEquipmentsBindingImpl;
import br.ind.scenario.embrace2.databinding.FragmentEquipmentsCurtainsBindingImpl;
import br.ind.scenario.embrace2.databinding.FragmentEquipmentsRoomsBindingImpl;
import br.ind.scenario.embrace2.databinding.FragmentImageNewsBindingImpl;
import br.ind.scenario.embrace2.databinding.FragmentMusicaTabsBindingImpl;
import br.ind.scenario.embrace2.databinding.FragmentRoomsSourcersBindingImpl;
import br.ind.scenario.embrace2.databinding.FragmentSvisualProjetoGeradoBindingImpl;
import br.ind.scenario.embrace2.databinding.RoomActivitiesItemBindingImpl;
import br.ind.scenario.embrace2.databinding.RoomActivityPowerOnFragmentBindingImpl;
import br.ind.scenario.embrace2.databinding.RoomActivityPowerOnItemBindingImpl;
import br.ind.scenario.embrace2.databinding.SourcePowerOffFragmentBindingImpl;
import br.ind.scenario.embrace2.databinding.SourcePowerOffItemBindingImpl;
import br.ind.scenario.embrace2.databinding.SourceRoomsItemBindingImpl;
import br.ind.scenario.embrace2.databinding.ViewControleVolumeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Supplies the DataBinderMapper callbacks, all of which answer from the fixed tables below without
 * keeping per-instance state, so separate instances behave the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices run from 1 to 26 and skip 0, because SparseIntArray.get returns 0 for a missing
   * key, and getDataBinder reads that 0 as an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYITEM = 1;

  private static final int LAYOUT_ACTIVITYPOWERONITEM = 2;

  private static final int LAYOUT_ANALOGICALVOLUMEITEM = 3;

  private static final int LAYOUT_BOTAOATIVIDADEVIEW = 4;

  private static final int LAYOUT_DIGITALVOLUMEITEM = 5;

  private static final int LAYOUT_EMBRACEMENUTAB = 6;

  private static final int LAYOUT_EQUIPMENTSACTIVITYITEM = 7;

  private static final int LAYOUT_EQUIPMENTSCURTAINITEM = 8;

  private static final int LAYOUT_EQUIPMENTSCURTAINSITEM = 9;

  private static final int LAYOUT_EQUIPMENTSDEVICEITEM = 10;

  private static final int LAYOUT_EQUIPMENTSROOMITEM = 11;

  private static final int LAYOUT_FRAGMENTDISPOSITIVOTEMPLATE = 12;

  private static final int LAYOUT_FRAGMENTEQUIPMENTS = 13;

  private static final int LAYOUT_FRAGMENTEQUIPMENTSCURTAINS = 14;

  private static final int LAYOUT_FRAGMENTEQUIPMENTSROOMS = 15;

  private static final int LAYOUT_FRAGMENTIMAGENEWS = 16;

  private static final int LAYOUT_FRAGMENTMUSICATABS = 17;

  private static final int LAYOUT_FRAGMENTROOMSSOURCERS = 18;

  private static final int LAYOUT_FRAGMENTSVISUALPROJETOGERADO = 19;

  private static final int LAYOUT_ROOMACTIVITIESITEM = 20;

  private static final int LAYOUT_ROOMACTIVITYPOWERONFRAGMENT = 21;

  private static final int LAYOUT_ROOMACTIVITYPOWERONITEM = 22;

  private static final int LAYOUT_SOURCEPOWEROFFFRAGMENT = 23;

  private static final int LAYOUT_SOURCEPOWEROFFITEM = 24;

  private static final int LAYOUT_SOURCEROOMSITEM = 25;

  private static final int LAYOUT_VIEWCONTROLEVOLUME = 26;

  /**
   * Keys are R.layout resource ids and values are the local indices above. The initial capacity of
   * 26 equals the number of entries put in the static block, so the array need not grow.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(26);

  static {
    // Each put pairs one resource id with one distinct local index. The order of the puts does not
    // matter, since SparseIntArray keeps its keys sorted itself.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_item, LAYOUT_ACTIVITYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_power_on_item, LAYOUT_ACTIVITYPOWERONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.analogical_volume_item, LAYOUT_ANALOGICALVOLUMEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.botao_atividade_view, LAYOUT_BOTAOATIVIDADEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.digital_volume_item, LAYOUT_DIGITALVOLUMEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.embrace_menu_tab, LAYOUT_EMBRACEMENUTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.equipments_activity_item, LAYOUT_EQUIPMENTSACTIVITYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.equipments_curtain_item, LAYOUT_EQUIPMENTSCURTAINITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.equipments_curtains_item, LAYOUT_EQUIPMENTSCURTAINSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.equipments_device_item, LAYOUT_EQUIPMENTSDEVICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.equipments_room_item, LAYOUT_EQUIPMENTSROOMITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dispositivo_template, LAYOUT_FRAGMENTDISPOSITIVOTEMPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_equipments, LAYOUT_FRAGMENTEQUIPMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_equipments_curtains, LAYOUT_FRAGMENTEQUIPMENTSCURTAINS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_equipments_rooms, LAYOUT_FRAGMENTEQUIPMENTSROOMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_image_news, LAYOUT_FRAGMENTIMAGENEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_musica_tabs, LAYOUT_FRAGMENTMUSICATABS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_rooms_sourcers, LAYOUT_FRAGMENTROOMSSOURCERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_svisual_projeto_gerado, LAYOUT_FRAGMENTSVISUALPROJETOGERADO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_activities_item, LAYOUT_ROOMACTIVITIESITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_activity_power_on_fragment, LAYOUT_ROOMACTIVITYPOWERONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_activity_power_on_item, LAYOUT_ROOMACTIVITYPOWERONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.source_power_off_fragment, LAYOUT_SOURCEPOWEROFFFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.source_power_off_item, LAYOUT_SOURCEPOWEROFFITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.source_rooms_item, LAYOUT_SOURCEROOMSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_controle_volume, LAYOUT_VIEWCONTROLEVOLUME);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a resource id that is not in the table, this yields 0, so the whole switch is skipped
    // and the method returns null instead of throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known, so views from unrelated layouts never need
      // a tag.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root view has no tag fails here with a RuntimeException rather than
        // returning null.
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string, the layout's own name wrapped as
      // "layout/<name>_0", and compares it with equals, so the tag must be a String with that
      // exact content.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYITEM: {
          // Trace: a call with R.layout.activity_item finds local index 1, lands in this case, and
          // returns an ActivityItemBindingImpl only when the tag equals "layout/activity_item_0".
          if ("layout/activity_item_0".equals(tag)) {
            return new ActivityItemBindingImpl(component, view);
          }
          // A tag that is present but does not match ends in IllegalArgumentException, with the
          // received tag added to the message. Every later case follows the same check-then-throw
          // pattern.
          throw new IllegalArgumentException("The tag for activity_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPOWERONITEM: {
          if ("layout/activity_power_on_item_0".equals(tag)) {
            return new ActivityPowerOnItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_power_on_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ANALOGICALVOLUMEITEM: {
          if ("layout/analogical_volume_item_0".equals(tag)) {
            return new AnalogicalVolumeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for analogical_volume_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTAOATIVIDADEVIEW: {
          if ("layout/botao_atividade_view_0".equals(tag)) {
            return new BotaoAtividadeViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for botao_atividade_view is invalid. Received: " + tag);
        }
        case  LAYOUT_DIGITALVOLUMEITEM: {
          if ("layout/digital_volume_item_0".equals(tag)) {
            return new DigitalVolumeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for digital_volume_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EMBRACEMENUTAB: {
          if ("layout/embrace_menu_tab_0".equals(tag)) {
            return new EmbraceMenuTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for embrace_menu_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_EQUIPMENTSACTIVITYITEM: {
          if ("layout/equipments_activity_item_0".equals(tag)) {
            return new EquipmentsActivityItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for equipments_activity_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EQUIPMENTSCURTAINITEM: {
          if ("layout/equipments_curtain_item_0".equals(tag)) {
            return new EquipmentsCurtainItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for equipments_curtain_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EQUIPMENTSCURTAINSITEM: {
          if ("layout/equipments_curtains_item_0".equals(tag)) {
            return new EquipmentsCurtainsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for equipments_curtains_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EQUIPMENTSDEVICEITEM: {
          if ("layout/equipments_device_item_0".equals(tag)) {
            return new EquipmentsDeviceItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for equipments_device_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EQUIPMENTSROOMITEM: {
          if ("layout/equipments_room_item_0".equals(tag)) {
            return new EquipmentsRoomItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for equipments_room_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDISPOSITIVOTEMPLATE: {
          if ("layout/fragment_dispositivo_template_0".equals(tag)) {
            return new FragmentDispositivoTemplateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dispositivo_template is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEQUIPMENTS: {
          if ("layout/fragment_equipments_0".equals(tag)) {
            return new FragmentEquipmentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_equipments is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEQUIPMENTSCURTAINS: {
          if ("layout/fragment_equipments_curtains_0".equals(tag)) {
            return new FragmentEquipmentsCurtainsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_equipments_curtains is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEQUIPMENTSROOMS: {
          if ("layout/fragment_equipments_rooms_0".equals(tag)) {
            return new FragmentEquipmentsRoomsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_equipments_rooms is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIMAGENEWS: {
          if ("layout/fragment_image_news_0".equals(tag)) {
            return new FragmentImageNewsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_image_news is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMUSICATABS: {
          if ("layout/fragment_musica_tabs_0".equals(tag)) {
            return new FragmentMusicaTabsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_musica_tabs is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTROOMSSOURCERS: {
          if ("layout/fragment_rooms_sourcers_0".equals(tag)) {
            return new FragmentRoomsSourcersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_rooms_sourcers is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSVISUALPROJETOGERADO: {
          if ("layout/fragment_svisual_projeto_gerado_0".equals(tag)) {
            return new FragmentSvisualProjetoGeradoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_svisual_projeto_gerado is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMACTIVITIESITEM: {
          if ("layout/room_activities_item_0".equals(tag)) {
            return new RoomActivitiesItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for room_activities_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMACTIVITYPOWERONFRAGMENT: {
          if ("layout/room_activity_power_on_fragment_0".equals(tag)) {
            return new RoomActivityPowerOnFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for room_activity_power_on_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMACTIVITYPOWERONITEM: {
          if ("layout/room_activity_power_on_item_0".equals(tag)) {
            return new RoomActivityPowerOnItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for room_activity_power_on_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SOURCEPOWEROFFFRAGMENT: {
          if ("layout/source_power_off_fragment_0".equals(tag)) {
            return new SourcePowerOffFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for source_power_off_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SOURCEPOWEROFFITEM: {
          if ("layout/source_power_off_item_0".equals(tag)) {
            return new SourcePowerOffItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for source_power_off_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SOURCEROOMSITEM: {
          if ("layout/source_rooms_item_0".equals(tag)) {
            return new SourceRoomsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for source_rooms_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCONTROLEVOLUME: {
          if ("layout/view_controle_volume_0".equals(tag)) {
            return new ViewControleVolumeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_controle_volume is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource id had no entry in the lookup table. A known id always
    // returns a binding or throws inside the switch.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read out of
    // range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and a null tag still throws for any known layout.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    // Whenever no exception is thrown, this overload returns null, for known and unknown layouts
    // alike.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map. 0 is also the value for an unrecognized tag,
    // so callers cannot tell the two cases apart.
    if (tag == null) {
      return 0;
    }
    // The boxed value is unboxed only after the null check, which avoids a NullPointerException
    // for tags that are not in the map. For example, "layout/view_controle_volume_0" gives
    // R.layout.view_controle_volume, and any other string gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a key it lacks, so ids outside 0 to 34 come back as null
    // rather than raising an exception.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 fits the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new base-adapters mapper is built on each call, so repeated calls return separate lists
    // and separate instances.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Lazy holder for the property-name table: the JVM runs its static block on first access, which
   * is the first call to convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * Holds 35 entries with keys 0 to 34, each mapped to a property name. The capacity matches
     * that count.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(35);

    static {
      // Key 0 maps to "_all", and keys 1 to 34 follow the names in alphabetical order, each key
      // paired with one name.
      sKeys.put(0, "_all");
      sKeys.put(1, "activitiesAdapter");
      sKeys.put(2, "activity");
      sKeys.put(3, "adapter");
      sKeys.put(4, "additional");
      sKeys.put(5, "curtain");
      sKeys.put(6, "enablePlusButton");
      sKeys.put(7, "expanded");
      sKeys.put(8, "hasActivatedSource");
      sKeys.put(9, "hasActivatedSourceTexts");
      sKeys.put(10, "hasActivatedVolume");
      sKeys.put(11, "hasAdditional");
      sKeys.put(12, "icon");
      sKeys.put(13, "image");
      sKeys.put(14, "isSelected");
      sKeys.put(15, "layoutManager");
      sKeys.put(16, "miniPlayer");
      sKeys.put(17, "on");
      sKeys.put(18, "room");
      sKeys.put(19, "roomCode");
      sKeys.put(20, "roomName");
      sKeys.put(21, "roomState");
      sKeys.put(22, "roomsAdapter");
      sKeys.put(23, "showActivities");
      sKeys.put(24, "showPowerOff");
      sKeys.put(25, "showSourceName");
      sKeys.put(26, "showStatus");
      sKeys.put(27, "showVolMaster");
      sKeys.put(28, "sourceName");
      sKeys.put(29, "starting");
      sKeys.put(30, "state");
      sKeys.put(31, "type");
      sKeys.put(32, "viewModel");
      sKeys.put(33, "volumeName");
      sKeys.put(34, "volumeType");
    }
  }

  /**
   * Lazy holder for the reverse table, from tag string to resource id, loaded on the first
   * getLayoutId call that gets past the null check.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 26 keys, one per layout, matching the 26 local indices. Each key must stay
     * character-for-character equal to the tag accepted in getDataBinder, or the two lookups would
     * disagree about the same layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(26);

    static {
      // Each tag uses the same "layout/<name>_0" form that getDataBinder checks, and maps to the
      // same R.layout id that INTERNAL_LAYOUT_ID_LOOKUP uses as a key.
      sKeys.put("layout/activity_item_0", R.layout.activity_item);
      sKeys.put("layout/activity_power_on_item_0", R.layout.activity_power_on_item);
      sKeys.put("layout/analogical_volume_item_0", R.layout.analogical_volume_item);
      sKeys.put("layout/botao_atividade_view_0", R.layout.botao_atividade_view);
      sKeys.put("layout/digital_volume_item_0", R.layout.digital_volume_item);
      sKeys.put("layout/embrace_menu_tab_0", R.layout.embrace_menu_tab);
      sKeys.put("layout/equipments_activity_item_0", R.layout.equipments_activity_item);
      sKeys.put("layout/equipments_curtain_item_0", R.layout.equipments_curtain_item);
      sKeys.put("layout/equipments_curtains_item_0", R.layout.equipments_curtains_item);
      sKeys.put("layout/equipments_device_item_0", R.layout.equipments_device_item);
      sKeys.put("layout/equipments_room_item_0", R.layout.equipments_room_item);
      sKeys.put("layout/fragment_dispositivo_template_0", R.layout.fragment_dispositivo_template);
      sKeys.put("layout/fragment_equipments_0", R.layout.fragment_equipments);
      sKeys.put("layout/fragment_equipments_curtains_0", R.layout.fragment_equipments_curtains);
      sKeys.put("layout/fragment_equipments_rooms_0", R.layout.fragment_equipments_rooms);
      sKeys.put("layout/fragment_image_news_0", R.layout.fragment_image_news);
      sKeys.put("layout/fragment_musica_tabs_0", R.layout.fragment_musica_tabs);
      sKeys.put("layout/fragment_rooms_sourcers_0", R.layout.fragment_rooms_sourcers);
      sKeys.put("layout/fragment_svisual_projeto_gerado_0", R.layout.fragment_svisual_projeto_gerado);
      sKeys.put("layout/room_activities_item_0", R.layout.room_activities_item);
      sKeys.put("layout/room_activity_power_on_fragment_0", R.layout.room_activity_power_on_fragment);
      sKeys.put("layout/room_activity_power_on_item_0", R.layout.room_activity_power_on_item);
      sKeys.put("layout/source_power_off_fragment_0", R.layout.source_power_off_fragment);
      sKeys.put("layout/source_power_off_item_0", R.layout.source_power_off_item);
      sKeys.put("layout/source_rooms_item_0", R.layout.source_rooms_item);
      sKeys.put("layout/view_controle_volume_0", R.layout.view_controle_volume);
    }
  }
}
