#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res to aapt) and makes R with Debian's aapt.
set -euo pipefail
T=target; A=$T/aar
mkdir -p $A $T/classes $T/test-classes $T/generated-sources/r
for aar in $T/aars/*.aar; do
	n=$(basename "$aar" .aar); d=$A/$n
	[ -f $d/.done ] && continue
	rm -rf $d; mkdir -p $d; unzip -qo "$aar" -d $d
	case $n in monitor-*|espresso-idling-resource-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
	for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
	if [ -d $d/res ]; then
		# aapt1 fix-ups: <id name>, format on android: attrs, ids used as @id before any @+id
		find $d/res -name '*.xml' -path '*values*' -exec sed -i -E \
			-e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
			-e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
			-e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' {} +
		ids=$(grep -rhoE '@(\+)?id/[A-Za-z0-9_]+' $d/res | sed -E 's#@\+?id/##' | sort -u || true)
		declared=$(grep -rhoE '<item[^>]*type="id"[^>]*name="[^"]+"|<item[^>]*name="[^"]+"[^>]*type="id"' $d/res | grep -oE 'name="[^"]+"' | sed -E 's#name="(.*)"#\1#' | sort -u || true)
		mkdir -p $d/res/values
		{ echo '<?xml version="1.0" encoding="utf-8"?><resources>'
		  comm -23 <(echo "$ids") <(echo "$declared") | grep . | sed 's#.*#<item type="id" name="&"/>#' || true
		  echo '</resources>'; } > $d/res/values/zz_aar_ids.xml 2>/dev/null || true
	fi
	touch $d/.done
done
res=(); pkgs=jp.dranelix.app.base:app.ui:app.phrase:jp.dranelix.app.billinglibrary
for d in $A/*/; do
	n=$(basename $d)
	case $n in monitor-*|espresso-idling-resource-*) continue ;; esac
	[ -d $d/res ] && [ -n "$(ls $d/res)" ] && res+=(-S $d/res)
	p=$(grep -oE 'package="[^"]+"' $d/AndroidManifest.xml | head -1 | sed -E 's#package="(.*)"#\1#')
	[ -n "$p" ] && pkgs=$pkgs:$p
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
	-S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	-J $T/generated-sources/r --extra-packages $pkgs -F $T/resources.ap_
# the outliner API stand-in's certificate (stubs/server), trusted by runs and tests
[ -f $T/dynalist-stub.p12 ] || keytool -genkeypair -alias dynalist -keyalg RSA -keysize 2048 -validity 365 -dname CN=dynalist.io \
	-ext SAN=dns:dynalist.io,ip:127.0.0.1 -keystore $T/dynalist-stub.p12 -storetype PKCS12 -storepass changeit -keypass changeit -noprompt
